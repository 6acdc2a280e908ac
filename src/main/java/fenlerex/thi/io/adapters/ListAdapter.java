package fenlerex.thi.io.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list of items whose rows are built by the subclass; every row is a new view unless the
 * subclass overrides getView(T, View, ViewGroup).
 */
public abstract class ListAdapter<T> extends BaseAdapter {
    private final Context context;
    private final ArrayList<T> items = new ArrayList<>();

    public ListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract View generateNewView(T item);

    public View getView(T item, View convertView, ViewGroup parent) {
        // convertView is ignored, so scrolling builds a new row each time.
        return generateNewView(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(getItem(position), convertView, parent);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    /**
     * Replaces the items with the given ones.
     */
    public void update(ArrayList<T> items) {
        // The old items are cleared before the copy. A null list throws at addAll and leaves the
        // adapter empty.
        this.items.clear();
        this.items.addAll(items);
        // Attached views redraw with the new items.
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A copy, so later changes to the adapter do not reach saved state.
     */
    public ArrayList<T> getItems() {
        return new ArrayList<>(items);
    }
}
