/*
 * A horizontal navigation bar with challenges, programs and settings entries. Both constructors
 * inflate the layout and let ButterKnife attach the OnClick handlers, which forward each tap to
 * the registered Action. Taps before setAction is called are dropped.
 */
package fenlerex.thi.io.views.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import fenlerex.thi.io.R;

public class DashboardNavBarView extends LinearLayout {
    public DashboardNavBarView(Context context) {
        super(context);
        initialize();
    }

    public DashboardNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void initialize() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_dashboard_nav, this, true);
        // Must follow the inflate so the three root views exist when their click listeners are
        // attached.
        ButterKnife.inject(this);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    @OnClick(R.id.root_challenges)
    void onChallengesClick() {
        // Each handler checks for an Action, so the bar can be shown and tapped before a listener
        // is registered.
        if (action != null) {
            action.onChallengesClick();
        }
    }

    @OnClick(R.id.root_programs)
    void onProgramsClick() {
        if (action != null) {
            action.onProgramsClick();
        }
    }

    @OnClick(R.id.root_settings)
    void onSettingsClick() {
        if (action != null) {
            action.onSettingsClick();
        }
    }

    /**
     * Each method matches one of the three root views in the nav layout.
     */
    public interface Action {
        void onChallengesClick();

        void onProgramsClick();

        void onSettingsClick();
    }

    private Action action;
}
