/*
 * A coloured header with a circular, bordered profile picture and a banner image, loaded through
 * the application's photo manager. The constructor inflates the layout, binds both image views and
 * attaches the profile click listener, which forwards to the registered Action. Profile loading
 * chains callbacks so that each failed load starts the next candidate URL. Banner loading picks a
 * URL sized to the banner dimension, and updateColour sets the background from the swatch.
 */
package fenlerex.thi.io.views.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.common.managers.ColourSwatch;
import fenlerex.thi.io.models.HeaderImages;
import fenlerex.thi.io.photo.transforms.BorderedCircleTransformation;
import fenlerex.thi.io.views.UiInterface;

public class DashboardHeaderView extends RelativeLayout implements UiInterface {
  private static final String TAG = DashboardHeaderView.class.getSimpleName();

  public DashboardHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The attribute set handed in can carry an android:id; clearing the id keeps this view from
    // taking the id of the view those attributes belong to.
    setId(View.NO_ID);

    LayoutInflater.from(context).inflate(layoutId(), this, true);

    connectViews(this);
    initializeViews();
  }

  public void setAction(Action action) {
    this.action = action;
  }

  @Override public int layoutId() {
    return R.layout.view_dashboard_header;
  }

  @Override public void connectViews(View v) {
    ButterKnife.inject(v);
  }

  @Override public void initializeViews() {
    // The action is called without a null check, so setAction must run before the profile picture
    // can be tapped.
    profile.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        action.onProfilePictureClick();
      }
    });
  }

  // Tries the 200px picture first, then the original url, then the placeholder.
  public void updateProfilePicture(final String profilePictureUrl) {
    // For example, ".../50_50/pic.jpg" becomes ".../200/pic.jpg"; a URL without "50_50" is left
    // unchanged, so the first two attempts load the same URL.
    String profilePicture200Url = profilePictureUrl.replaceAll("50_50", "200");
    updateProfilePicture(profilePicture200Url, new FailureCallback() {
      @Override public void onError() {
        updateProfilePicture(profilePictureUrl, new FailureCallback() {
          @Override public void onError() {
            // No callback is given here, so the chain stops after this attempt whatever its
            // result.
            updateProfilePicture(null, null);
          }
        });
      }
    });
  }

  /**
   * profile.getWidth() is 0 until the view has been laid out, so the size passed depends on when
   * this is called.
   */
  private void updateProfilePicture(String profilePictureUrl, Callback callback) {
    ThiApplication.getInstance()
        .getPhotoManager()
        .loadLargeProfilePicture(getContext(), profilePictureUrl, profile.getWidth())
        .transform(new BorderedCircleTransformation(getContext()))
        .into(profile, callback);
  }

  public void updateBannerPicture(HeaderImages headerImages) {
    // The banner width comes from a dimension resource, not from the view's measured size, so
    // HeaderImages picks its URL before layout.
    int bannerHeaderWidth = getResources().getDimensionPixelSize(R.dimen.banner_header_width);
    String headerImageUrl = headerImages.get(bannerHeaderWidth);
    updateBannerPicture(headerImageUrl);
  }

  private void updateBannerPicture(String bannerPicture) {
    // fit() makes Picasso scale the image to the banner view's measured size.
    ThiApplication.getInstance().getPhotoManager().loadPicture(getContext(), bannerPicture).fit().into(banner);
  }

  public void updateColour(ColourSwatch colourSwatch) {
    setBackgroundColor(Color.parseColor(colourSwatch.getBackgroundHex()));
  }

  /**
   * Keeps onSuccess a final no-op so the anonymous callbacks above only have to supply onError.
   */
  private abstract class FailureCallback implements Callback {
    @Override public final void onSuccess() {
      // do nothing
    }
  }

  public interface Action {
    void onProfilePictureClick();
  }

  private Action action;

  @InjectView(R.id.profile) ImageView profile;
  @InjectView(R.id.banner) ImageView banner;
}
