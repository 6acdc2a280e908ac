/*
 * Holds a sorted list of challenge items and turns each one into a ChallengeView for a list
 * widget. refresh(List) sorts and replaces the whole list. refresh(ChallengeData) swaps in or
 * appends a single item by id and does not sort again. Neither method notifies observers here.
 * getItemId and getItemPositionById both depend on the item id.
 */
package fenlerex.thi.io.adapters.challenges;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.views.challenge.ChallengeUiInterface;
import fenlerex.thi.io.views.challenge.ChallengeView;

public class ChallengeAdapter extends BaseAdapter {

    private final ArrayList<ChallengeData> data = new ArrayList<>();
    private ChallengeUiInterface.ChallengeUiCallback callback;
    /**
     * Orders unjoined items before joined ones, then by earlier end date, then by name. For
     * example, two unjoined items that end on the same day fall back to name order, and any joined
     * item sorts after both of them.
     */
    private Comparator<ChallengeData> sorter =  new Comparator<ChallengeData>() {
        @Override
        public int compare(ChallengeData lhs, ChallengeData rhs) {
            return lhs.isJoined() != rhs.isJoined() ?
                    lhs.isJoined() ? 1 :-1 : lhs.getEndDate().compareTo(rhs.getEndDate()) != 0 ?
                    lhs.getEndDate().compareTo(rhs.getEndDate()) : lhs.getName().compareTo(rhs.getName());
        }
    };

    public ChallengeAdapter(Context context, ChallengeUiInterface.ChallengeUiCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void refresh(List<ChallengeData> newData) {

        // The caller's list is sorted in place before it is copied, so the list passed in is
        // reordered too.
        Collections.sort(newData, sorter);

        data.clear();
        data.addAll(newData);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ChallengeData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        final ChallengeData item = getItem(position);
        return item.getId();
    }

    /**
     * Scans the list in order for the id. When no item matches, 0 is returned, which is the same
     * result as a match at the first position.
     */
    public int getItemPositionById(int id) {

        int challengeIndex = 0;

        for (int i =0; i < getCount(); i++) {

            ChallengeData challengeData = getItem(i);

            if(challengeData.getId() == id) {
                challengeIndex = i;
                break;
            }
        }

        return challengeIndex;
    }

    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call builds a new ChallengeView, gives it the shared callback and fills it from the
        // item at position.
        final ChallengeView challengeView = new ChallengeView(context);
        challengeView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        challengeView.setCallback(callback);
        challengeView.updateData(getItem(position));

        return challengeView;
    }

    /**
     * Returns the live backing list, so any change made to it changes what the adapter shows.
     */
    public ArrayList<ChallengeData> dump() {
        return data;
    }

    public void refresh(ChallengeData updatedData) {

        final int updatedDataId = updatedData.getId();
        int indexOfElement = -1;

        for (int i = 0; i < data.size(); i++) {
            ChallengeData challengeData = data.get(i);
            if(challengeData.getId() == updatedDataId) {
                indexOfElement = i;
                break;
            }
        }

        // An unknown id is appended at the end, outside the sort order. A known id keeps its
        // current position.
        if(indexOfElement == -1) {
            data.add(updatedData);
        } else {
            data.set(indexOfElement, updatedData);
        }
    }
}
