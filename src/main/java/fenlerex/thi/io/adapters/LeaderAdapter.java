/*
 * Shows leaderboard rows, each with a photo, a full name, the rank with a suffix, and a
 * locale-formatted point count. Leaders whose isEmpty() is true are dropped by add and by addAll.
 * save and restore round-trip the list through a Bundle as parcelables under Key.ADAPTER_DATA.
 * restore replaces the current rows and notifies.
 */
package fenlerex.thi.io.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.RequestCreator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.managers.PhotoManager;
import fenlerex.thi.io.models.Leader;
import fenlerex.thi.io.utils.AndroidDateUtils;

public class LeaderAdapter extends BaseAdapter {
    private static final int LAYOUT_ID = R.layout.view_leader;

    public static class Key {
        private static final String TAG = LeaderAdapter.class.getCanonicalName();

        /**
         * The canonical class name and "adapter_data" are joined without a separator.
         */
        public static final String ADAPTER_DATA = TAG + "adapter_data";
    }

    private final ArrayList<Leader> leaders = new ArrayList<>();
    private final Context context;
    private final PhotoManager photoManager;

    public LeaderAdapter(Context context) {
        this.context = context;
        this.photoManager = ThiApplication.getInstance().getPhotoManager();
    }

    /**
     * Unlike addAll, add does not notify the list.
     */
    public void add(Leader leader) {
        if (!leader.isEmpty()) {
            this.leaders.add(leader);
        }
    }

    public void addAll(Collection<? extends Leader> collection) {
        collection = filter(collection);

        this.leaders.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * Removes empty leaders from the caller's collection in place through the iterator. The
     * collection must therefore support removal, and the caller sees it shrink.
     */
    private Collection<? extends Leader> filter(Collection<? extends Leader> collection) {
        Iterator<? extends Leader> iterator = collection.iterator();
        while (iterator.hasNext()) {
            Leader next = iterator.next();
            if (next.isEmpty()) {
                iterator.remove();
            }
        }

        return collection;
    }

    /**
     * Returns the live list that save writes out.
     */
    public ArrayList<Leader> getData() {
        return this.leaders;
    }

    @Override
    public int getCount() {
        return this.leaders.size();
    }

    @Override
    public Leader getItem(int position) {
        return this.leaders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        // A recycled view is reused as-is. Its children are looked up again on each bind.
        if (convertView == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(LAYOUT_ID, parent, false);
        } else {
            v = convertView;
        }

        Leader leader = getItem(position);

        ImageView picture = (ImageView) v.findViewById(R.id.picture);
        TextView name = (TextView) v.findViewById(R.id.name);
        TextView place = (TextView) v.findViewById(R.id.place);
        TextView points = (TextView) v.findViewById(R.id.points);

        loadPhoto(picture, leader.getPhotoPath());

        name.setText(leader.getFullName());

        // The place text is the rank followed by whatever suffix getLastDigitSuffix returns for
        // that rank.
        String suffix = AndroidDateUtils.getLastDigitSuffix(leader.getChallengeRank());
        place.setText(String.format("%d%s", leader.getChallengeRank(), suffix));

        String formattedPoints = NumberFormat.getNumberInstance().format(leader.getScore());
        // The plural form is chosen from the score cast to int, while the shown number is the full
        // score formatted for the default locale.
        String pointString = context.getResources().getQuantityString(R.plurals.common_points, (int) leader.getScore(), formattedPoints);
        points.setText(pointString);

        return v;
    }

    private void loadPhoto(ImageView picture, String photoPath) {
        // The RequestCreator from PhotoManager is loaded into the ImageView by Picasso's into().
        RequestCreator request = photoManager.loadProfilePicture(context, photoPath);
        request.into(picture);
    }

    public void clear() {
        this.leaders.clear();
        notifyDataSetChanged();
    }

    public void save(Bundle outState) {
        // Leader must be Parcelable for putParcelableArrayList to accept it.
        outState.putParcelableArrayList(Key.ADAPTER_DATA, getData());
    }

    public void restore(@NonNull Bundle inState) {
        if(inState.containsKey(Key.ADAPTER_DATA)) {
            // clear then addAll, so the restored list is filtered again and a notify follows.
            ArrayList<Leader> savedLeaders = inState.getParcelableArrayList(Key.ADAPTER_DATA);
            this.clear();
            this.addAll(savedLeaders);
        }
    }
}
