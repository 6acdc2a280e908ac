/*
 * Drives a RecyclerView dashboard from a list of row-type codes in ViewIds, where each entry's
 * index is its adapter position. The header row stays first, an optional Google Fit row sits just
 * below it, and gauge rows follow. A loader or retry row is toggled by setState. Gauge rows map
 * one to one, in order, onto the items and guageDataList lists, which updateActivityTypes refills
 * together. The header and Google Fit rows reuse the single views passed to the constructor.
 */
package fenlerex.thi.io.adapters.dashboard;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.common.managers.ColourSwatch;
import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.models.dashboard.GuageData;
import fenlerex.thi.io.views.dashboard.DashboardView;
import fenlerex.thi.io.views.dashboard.GaugeView;
import fenlerex.thi.io.views.misc.NetworkRetryButton;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {

    /**
     * Ordered list of row-type codes: the RecyclerView position i shows the row type stored at
     * index i.
     */
    private class ViewIds {

        private final ArrayList<Integer> views;

        public ViewIds() {
            views = new ArrayList<>();
        }

        public void add(int viewType) {
            views.add(viewType);
        }

        public void remove(int viewType) {
            // The Integer cast selects remove(Object), which drops the first entry equal to the
            // code; with a plain int it would remove by index instead. Removing a code that is
            // absent does nothing.
            views.remove((Integer) viewType);
        }

        public Integer get(int i) {
            return views.get(i);
        }

        public int indexOf(Integer viewType) {
            return views.indexOf(viewType);
        }

        public int size() {
            return views.size();
        }

        public ArrayList<Integer> getViews() {
            return views;
        }


        /**
         * Makes the list hold exactly numberOfViews gauge entries, assuming any existing gauges
         * are contiguous. With no gauges, the new ones are appended at the end. Otherwise the new
         * ones are inserted at lastGuage, and then lastGuage - firstGuage + 1 entries are removed
         * from firstGuage. Example: [HEADER, GAUGE, GAUGE, LOADER] with 3 gives first 1 and last
         * 2. Three inserts at 2 make five gauges, and two removals at 1 leave [HEADER, GAUGE,
         * GAUGE, GAUGE, LOADER].
         */
        public void refreshGuageViews(int numberOfViews) {

            int firstGuage = views.indexOf(ItemViewType.GAUGE);
            int lastGuage = views.lastIndexOf(ItemViewType.GAUGE);

            if(firstGuage == -1) {
                for(int i = 0; i < numberOfViews; i++) {
                    views.add(ItemViewType.GAUGE);
                }
            } else {

                for(int i = 0; i < numberOfViews; i++) {
                    views.add(lastGuage, ItemViewType.GAUGE);
                }

                for(int i = firstGuage; i <= lastGuage; i++) {
                    views.remove(firstGuage);
                }
            }
        }
    }

    /**
     * Codes stored in ViewIds and returned by getItemViewType; onCreateViewHolder switches on them
     * to build each row.
     */
    private static class ItemViewType {

        public static final int HEADER = 0;
        public static final int GAUGE = 1;
        public static final int LOADER = 2;
        public static final int RETRY = 3;
        public static final int GOOGLE_FIT = 4;

    }

    private enum State {LOADING, LOADED, ERROR};


    private final ArrayList<ActivityType> items;
    private final ArrayList<GuageData> guageDataList;
    private final ViewIds views;
    private final View header;
    private final View googleFit;
    private int activityColour;
    private DashboardView.DashboardActor dashboardActor;
    private State state;
    private GaugeView.Action action;

    /**
     * Starts as [HEADER, LOADER], because setState(LOADING) appends the loader row after the
     * header.
     */
    public DashboardAdapter(View header, View googleFit) {
        this.items = new ArrayList<>();
        this.guageDataList = new ArrayList<>();
        this.views = new ViewIds();

        views.add(ItemViewType.HEADER);
        setState(State.LOADING);

        this.header = header;
        this.googleFit = googleFit;

        activityColour = header.getResources().getColor(R.color.colorPrimary);
    }

    /**
     * Records the state and edits the trailing status rows. LOADING leaves exactly one loader and
     * no retry row, LOADED leaves neither, and ERROR appends a retry row and drops the loader. The
     * whole list is then redrawn.
     */
    private void setState(State state) {

        this.state = state;

        switch (state) {
            case LOADING:
                views.remove(ItemViewType.RETRY);
                // Any loader row is removed first, so entering LOADING twice in a row keeps one.
                views.remove(ItemViewType.LOADER);
                views.add(ItemViewType.LOADER);
            break;
            case LOADED:
                views.remove(ItemViewType.RETRY);
                views.remove(ItemViewType.LOADER);
            break;
            case ERROR:
                views.add(ItemViewType.RETRY);
                views.remove(ItemViewType.LOADER);
            break;
        }

        notifyDataSetChanged();
    }

    public void setAction(GaugeView.Action action) {
        this.action = action;
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final int margin = parent.getResources().getDimensionPixelSize(R.dimen.spacing_small);
        // The margin params start as a copy of the parent's layout params, and each case sets its
        // own margins.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(parent.getLayoutParams());

        View view = null;

        switch (viewType) {

            case ItemViewType.HEADER:

                layoutParams.setMargins(0,0,0, margin);
                // The header case returns the one header view given to the constructor instead of
                // building a new one.
                header.setLayoutParams(layoutParams);
                view = header;
            break;

            case ItemViewType.GAUGE:

                final GaugeView guageView = new GaugeView(parent.getContext());
                layoutParams.setMargins(margin, margin, margin, margin);
                guageView.setLayoutParams(layoutParams);
                guageView.setPadding(margin, margin, margin, margin);
                view = guageView;
            break;

            case ItemViewType.LOADER:
                view = new ProgressBar(parent.getContext());
            break;

            case ItemViewType.RETRY:

                final NetworkRetryButton networkRetryButton = new NetworkRetryButton(parent.getContext());
                networkRetryButton.setOnRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches back to the loader row before telling the actor. The actor must
                        // have been set through setDashboardActor before the button is clicked.
                        setState(State.LOADING);
                        dashboardActor.onRetryButtonClicked();
                    }
                });

                view = networkRetryButton;
            break;

            case ItemViewType.GOOGLE_FIT:
                view = googleFit;
            break;
        }

        return new DashboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, int position) {

        final int viewType = views.get(position);

        if(ItemViewType.GAUGE == viewType) {
            // Gauge rows are contiguous, so the offset from the first gauge is the index into
            // items and guageDataList. Example: rows [HEADER, GOOGLE_FIT, GAUGE, GAUGE] at
            // position 3 give index 1.
            int index = position - views.indexOf(ItemViewType.GAUGE);

            final ActivityType activityType = items.get(index);
            final GuageData guageData = guageDataList.get(index);

            holder.guageView.setAction(action);
            holder.guageView.update(activityColour, activityType, guageData);
        }
    }

    @Override
    public int getItemCount() {
        return views.size();
    }

    @Override
    public int getItemViewType(int position) {
        return views.get(position);
    }

    public void setLoading() {
        setState(State.LOADING);
    }

    public boolean isLoading() {
        return State.LOADING.equals(state);
    }

    public void setGoogleFitVisible(boolean visible) {

        final int googleFitViewIndex = views.indexOf(ItemViewType.GOOGLE_FIT);
        final boolean googleFitViewVisible = googleFitViewIndex != -1;

        if(visible && !googleFitViewVisible) {
            int index = views.indexOf(ItemViewType.HEADER) + 1;
            // placed directly below the header, matching the notified position
            views.getViews().add(index, ItemViewType.GOOGLE_FIT);
            notifyItemInserted(index);
        } else if (!visible && googleFitViewVisible) {
            // The index is read before the removal, so the notification names the position the row
            // had.
            int index = views.indexOf(ItemViewType.GOOGLE_FIT);
            views.remove(ItemViewType.GOOGLE_FIT);
            notifyItemRemoved(index);
        }
    }

    /**
     * An empty activity list moves to ERROR and removes any existing gauge rows; otherwise the
     * gauge rows are resized to the list.
     */
    public void updateActivityTypes(List<ActivityType> activityTypeList, List<GuageData> guageDataList) {
        // Both lists are copied into the adapter's own lists. guageDataList needs at least as many
        // entries as activityTypeList, because binding reads both lists by the same index.
        items.clear();
        items.addAll(activityTypeList);

        this.guageDataList.clear();
        this.guageDataList.addAll(guageDataList);

        if(items.isEmpty()) {
            views.refreshGuageViews(0);
            setState(State.ERROR);
        } else {
            views.refreshGuageViews(items.size());
            setState(State.LOADED);
        }
    }

    /**
     * Removes gauge rows from the last one backward, so each index passed to notifyItemRemoved is
     * still correct when it is sent. Loader and retry rows and the state are left unchanged.
     */
    public void clearGuages() {

        items.clear();
        guageDataList.clear();
        while(true) {

            final int index = views.getViews().lastIndexOf(ItemViewType.GAUGE);
            if(index == -1) {
                break;
            }

            views.getViews().remove(index);
            notifyItemRemoved(index);
        }

    }

    public void updateColour(ColourSwatch colourSwatch) {
        // Parses the swatch's hex string. Nothing is notified here, so only rows bound afterwards
        // pick up the new colour.
        this.activityColour = Color.parseColor(colourSwatch.getPrimaryHex());
    }

    /**
     * Reports whether any activity items are held, not whether any rows exist.
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * True for every row type except GAUGE.
     */
    public boolean useSpanSize(int position) {
        return ItemViewType.GAUGE != views.get(position);
    }

    public void setDashboardActor(DashboardView.DashboardActor dashboardActor) {
        this.dashboardActor = dashboardActor;
    }

    public DashboardView.DashboardActor getDashboardActor() {
        return dashboardActor;
    }

    public class DashboardViewHolder extends RecyclerView.ViewHolder {

        /**
         * Null for every row except gauge rows; onBindViewHolder reads it only for gauge rows.
         */
        public final GaugeView guageView;

        public DashboardViewHolder(View itemView) {
            super(itemView);

            if(itemView instanceof GaugeView) {
                guageView = (GaugeView) itemView;
            } else {
                guageView = null;
            }
        }
    }
}
