/*
 * Shows a title and one tappable action label for the challenges screen when there are no
 * challenges or the connection failed. The constructor inflates the layout, binds both text views,
 * colours the action label from the application's colour swatch and starts in the empty state.
 * Callers switch the title with setErrorState or setEmptyState and register an Action to hear
 * about taps on the label; a tap with no Action set does nothing.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.common.managers.ColourSwatch;
import fenlerex.thi.io.views.UiInterface;

public class ChallengesErrorView extends RelativeLayout implements UiInterface {
  public ChallengesErrorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  /**
   * connectViews must run before initializeViews, because initializeViews uses emptyAction and
   * title, which are null until they are bound.
   */
  private void initialize() {
    LayoutInflater.from(getContext())
        .inflate(layoutId(), this, true);

    connectViews(this);
    initializeViews();
  }

  @Override public int layoutId() {
    return R.layout.view_challenges_empty;
  }

  @Override public void connectViews(View v) {
    title = (TextView) v.findViewById(R.id.challenge_error_title);
    emptyAction = (TextView) v.findViewById(R.id.challenge_error_action);
  }

  @Override public void initializeViews() {
    ColourSwatch colourSwatch = ThiApplication.getInstance().getColourSwatch();
    // Color.parseColor throws IllegalArgumentException if the swatch returns a string it cannot
    // read as a colour, which would fail construction.
    int primaryColour = Color.parseColor(colourSwatch.getPrimaryHex());
    int textColour = Color.parseColor(colourSwatch.getTextHex());

    emptyAction.setTextColor(textColour);
    emptyAction.setBackgroundColor(primaryColour);

    // The listener reads the action field when the tap happens, so setAction may be called before
    // or after this runs.
    emptyAction.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        if (action != null) {
          action.onActionClick();
        }
      }
    });

    setState(State.EMPTY);
  }

  public void setAction(Action action) {
    this.action = action;
  }

  /**
   * Only the title text changes between the two states; the action label looks and behaves the
   * same in both.
   */
  private void setState(State state) {
    switch (state) {
      case ERROR:
        title.setText(R.string.common_connection_failure);
        break;
      case EMPTY:
        title.setText(R.string.mobile_no_available_challenges);
        break;
    }
  }

  public void setErrorState() {
    setState(State.ERROR);
  }

  public void setEmptyState() {
    setState(State.EMPTY);
  }

  public interface Action {
    void onActionClick();
  }

  public enum State {
    ERROR,
    EMPTY
  }

  private Action action;

  private TextView title;
  private TextView emptyAction;
}
