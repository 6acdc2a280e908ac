/*
 * Dashboard screen as a two-column grid list. The constructor builds the header (the header view
 * stacked above the greeting view) and a Google Fit confirmation view, hands both to a
 * DashboardAdapter, and sets a grid whose span lookup lets the adapter choose which rows fill the
 * full width. The public methods mostly forward data, colours, loading state and listeners to the
 * adapter or the child views. setDashboardActor routes profile picture taps from the header to the
 * actor as well as passing the actor to the adapter.
 */
package fenlerex.thi.io.views.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.adapters.dashboard.DashboardAdapter;
import fenlerex.thi.io.common.managers.ColourSwatch;
import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.models.dashboard.GuageData;
import fenlerex.thi.io.views.google.fit.GoogleFitConfirmationView;

public class DashboardView extends RecyclerView {
    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The header and confirmation views get this view's own attributes; DashboardHeaderView
        // clears any id those carry.
        dashboardHeaderView = new DashboardHeaderView(context, attrs);
        greetingView = new DashboardGreetingView(context);
        confirmationView = new GoogleFitConfirmationView(context, attrs);

        // A vertical container lets the adapter treat the header view and greeting as a single
        // item.
        LinearLayout dashboardHeader = new LinearLayout(context);
        dashboardHeader.setOrientation(LinearLayout.VERTICAL);
        dashboardHeader.addView(dashboardHeaderView);
        dashboardHeader.addView(greetingView);

        dashboardAdapter = new DashboardAdapter(dashboardHeader, confirmationView);

        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip a full relayout on item updates.
        setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(context, 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 2, a position the adapter flags takes both columns and
                // fills the row; any other position takes one column, so two such items share a
                // row.
                return dashboardAdapter.useSpanSize(position)
                        ? mLayoutManager.getSpanCount()
                        : 1;
            }
        });
        setLayoutManager(mLayoutManager);

        setAdapter(dashboardAdapter);
        setItemAnimator(new DefaultItemAnimator());
    }

    public void update(List<ActivityType> activityTypeList, List<GuageData> guageDataList) {
        dashboardAdapter.updateActivityTypes(activityTypeList, guageDataList);
    }

    public DashboardHeaderView getDashboardHeaderView() {
        return dashboardHeaderView;
    }

    /**
     * Applies one swatch to this view's background, the header view and every adapter-drawn item,
     * keeping them in step.
     */
    public void updateColour(ColourSwatch colourSwatch) {
        setBackgroundColor(Color.parseColor(colourSwatch.getBackgroundHex()));
        dashboardHeaderView.updateColour(colourSwatch);
        dashboardAdapter.updateColour(colourSwatch);
    }

    public void setAction(DashboardActivity action) {
        dashboardAdapter.setAction(action);
    }

    /**
     * Without this call the header's action stays null, and DashboardHeaderView calls it without a
     * null check when the profile picture is tapped.
     */
    public void setDashboardActor(final DashboardActor dashboardActor) {
        dashboardAdapter.setDashboardActor(dashboardActor);
        dashboardHeaderView.setAction(new DashboardHeaderView.Action() {
            @Override
            public void onProfilePictureClick() {
                dashboardActor.onProfilePictureClicked();
            }
        });
    }

    /**
     * The child views are created once in the constructor and reused by the adapter, which is why
     * the getters can hand them out for direct updates.
     */
    private final DashboardHeaderView dashboardHeaderView;
    private final DashboardGreetingView greetingView;
    private final GoogleFitConfirmationView confirmationView;

    private final DashboardAdapter dashboardAdapter;
    private final GridLayoutManager mLayoutManager;

    public DashboardGreetingView getGreetingView() {
        return greetingView;
    }

    public void setGoogleFitVisible(boolean visible) {
        dashboardAdapter.setGoogleFitVisible(visible);
    }

    public void setGoogleFitAction(GoogleFitConfirmationView.Action action) {
        confirmationView.setAction(action);
    }

    public interface DashboardActor {
        void onRetryButtonClicked();

        void onProfilePictureClicked();
    }

    /**
     * Loading and clearing are handled inside the adapter; this view only forwards the calls.
     */
    public void setLoading() {
        dashboardAdapter.setLoading();
    }

    public void clearGuages() {
        dashboardAdapter.clearGuages();
    }
}
