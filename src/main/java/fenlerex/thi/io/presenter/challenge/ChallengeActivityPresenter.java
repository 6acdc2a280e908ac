/*
 * Prepares display values for one activity type in a challenge: an icon drawable tinted with the
 * app's primary swatch colour, a points line and a name string resource. setType must be called
 * before any getter, since each getter reads the type field.
 */
package fenlerex.thi.io.presenter.challenge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.utils.ActivityTypeUtils;
import fenlerex.thi.io.views.activity.logging.ActivityTypeDrawable;

public class ChallengeActivityPresenter {

    private ActivityType type;
    private int colour;

    public ChallengeActivityPresenter() {
        // The colour is parsed once at construction, so this instance does not pick up a later
        // change to the swatch.
        colour = Color.parseColor(ThiApplication.getInstance().getColourSwatch().getPrimaryHex());
    }

    public void setType(ActivityType type) {
        this.type = type;
    }

    public Drawable getActivityTypeDrawable(Context context) {
        return new ActivityTypeDrawable(context, type, ActivityTypeUtils.getImageResIdFromType(type), colour);
    }

    public String getPointString(Context context) {
        int stringResId = 0;
        // The range picks the suffix text. For example, score 3, max 5 and range DAY give "3 of 5
        // points" followed by the day-range string.
        switch (type.getRange()) {
            case DAY:
                stringResId = R.string.rules_call_to_action_range_day;
                break;
            case WEEK:
                stringResId = R.string.rules_call_to_action_range_week;
                break;
        }

        return String.format("%d of %d points %s",
                type.getScore(),
                type.getMax(),
                context.getString(stringResId)
        );
    }

    /**
     * The id is the name's string resource id, so two types with the same activity text share the
     * same id.
     */
    public int getId() {
        return getNameResId();
    }

    public int getNameResId() {
        return ActivityTypeUtils.getStringResFromActivityText(type.getActivityText());
    }

}
