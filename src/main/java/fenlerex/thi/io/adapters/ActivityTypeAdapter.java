/*
 * Lists ActivityType rows for a ListView. update replaces the items with the given types, keeping
 * only the first type for each distinct ActivityText and preserving input order. In a debug build
 * with SHOW_ALL_ACTIVITIES_IN_DEBUG set, it instead lists every ActivityType.values() entry, reset
 * to score 0 of max 1 per day. getView builds a fresh ChallengeActivityView for every row and
 * never reuses convertView.
 */
package fenlerex.thi.io.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import fenlerex.thi.io.BuildConfig;
import fenlerex.thi.io.model.challenge.summary.ActivityRange;
import fenlerex.thi.io.model.challenge.summary.ActivityText;
import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.views.challenge.ChallengeActivityView;

public class ActivityTypeAdapter extends BaseAdapter {
    /**
     * Being false, the debug branch in update is never taken, even in debug builds.
     */
    private static final boolean SHOW_ALL_ACTIVITIES_IN_DEBUG = false;
    private final ArrayList<ActivityType> items = new ArrayList<>();

    public void update(Collection<? extends ActivityType> types) {
        items.clear();

        if (BuildConfig.DEBUG && SHOW_ALL_ACTIVITIES_IN_DEBUG) {
            addAllActivitys();
        } else {
            items.addAll(filter(types));
        }
    }

    /**
     * The setters act on the instances values() returns and not on copies made here.
     */
    private void addAllActivitys() {
        items.clear();

        ActivityType[] activityTypes = ActivityType.values();
        for (ActivityType activityType : activityTypes) {
            activityType.setScore(0);
            activityType.setMax(1);
            activityType.setMaxReached(false);
            activityType.setRange(ActivityRange.DAY);

            items.add(activityType);
        }
    }

    @NonNull
    private Collection<? extends ActivityType> filter(Collection<? extends ActivityType> types) {
        ArrayList<ActivityType> filteredCollection = new ArrayList<>();
        HashSet<ActivityText> typesFiltered = new HashSet<>();

        for (ActivityType type : types) {
            if (!typesFiltered.contains(type.getActivityText())) {
                typesFiltered.add(type.getActivityText());
                filteredCollection.add(type);
            }
        }

        return filteredCollection;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ActivityType getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ChallengeActivityView getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        ActivityType stat = this.getItem(position);
        ChallengeActivityView activityView = new ChallengeActivityView(context, stat);
        activityView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return activityView;
    }
}
