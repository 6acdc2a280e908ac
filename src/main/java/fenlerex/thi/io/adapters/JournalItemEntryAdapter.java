/*
 * Lists the entries of a LinkedHashMap from string resource ids to values. Each row shows the
 * resource text on the first line and the value on the second, and marks the first line as
 * required while the value is empty. Clicking a row passes its resource id to the
 * OnJournalItemClick listener. That listener must be set before any click, since the handler calls
 * it without a null check.
 */
package fenlerex.thi.io.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import fenlerex.thi.io.R;
import fenlerex.thi.io.views.activity.logging.JournalItemEntryView;

public class JournalItemEntryAdapter extends BaseAdapter {
    /**
     * Parallel lists: keys[i] pairs with vals[i], and update keeps them the same length.
     */
    private final ArrayList<Integer> keys = new ArrayList<>();
    private final ArrayList<String> vals = new ArrayList<>();
    private final Context context;

    private OnJournalItemClick onJournalItemClick;

    public JournalItemEntryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Pair<Integer, String> getItem(int position) {
        return new Pair<>(keys.get(position), vals.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Pair<Integer, String> item = getItem(position);
        final Integer resStringId = item.first;

        final JournalItemEntryView view;

        // Casts convertView without a check, so the list must only recycle JournalItemEntryViews
        // into this adapter.
        if (convertView != null) {
            view = (JournalItemEntryView) convertView;
        } else {
            view = new JournalItemEntryView(context);
        }

        view.setFirstLine(view.getContext().getString(resStringId));
        view.setSecondLine(item.second);
        // Setting null when a value is present clears any error left on a recycled view.
        view.getFirstLine().setError(TextUtils.isEmpty(item.second) ? view.getContext().getString(R.string.common_required) : null);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJournalItemClick.onClick(resStringId);
            }
        });

        return view;
    }

    public void update(LinkedHashMap<Integer, String> data) {
        keys.clear();
        vals.clear();

        // A LinkedHashMap's keySet and values iterate in the same insertion order, so the two
        // lists stay aligned.
        keys.addAll(data.keySet());
        vals.addAll(data.values());

        notifyDataSetInvalidated();
    }

    public void setOnJournalItemClick(OnJournalItemClick onJournalItemClick) {
        this.onJournalItemClick = onJournalItemClick;
    }

    public static interface OnJournalItemClick {
        void onClick(int resId);
    }
}
