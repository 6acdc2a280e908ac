/*
 * Shows a searchable list of exercises. On construction it fetches the full exercise list through
 * LoggingApi into an ExerciseLoggingAdapter, and later queries passed to updateQuery narrow what
 * the adapter shows. A status line above the list reads as loading while the filtered list is
 * empty and as a result count otherwise; a fetch error replaces it with a connection failure
 * message. Tapping a row hands the chosen Exercise to the Action set by setAction.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.adapters.ExerciseLoggingAdapter;
import fenlerex.thi.io.interfaces.Savable;
import fenlerex.thi.io.network.logging.LoggingApi;
import fenlerex.thi.io.network.models.Exercise;
import fenlerex.thi.io.network.models.ExerciseSearch;
import fenlerex.thi.io.utils.AndroidUiInterfaceUtils;
import fenlerex.thi.io.views.UiInterface;

import rx.Subscriber;

public class ExerciseSearchView extends RelativeLayout implements UiInterface, Savable {

    private ExerciseLoggingAdapter adapter = new ExerciseLoggingAdapter();

    private ListView listView;
    private TextView searchResultText;

    /**
     * Receives row taps and must be set before the first tap, since the click listener calls it
     * without a null check.
     */
    private Action action;

    public ExerciseSearchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AndroidUiInterfaceUtils.initialize(this, this);
        // The fetch runs only when the adapter holds nothing, because responses are appended to
        // the existing rows rather than replacing them.
        if(adapter.isEmpty()) {
            LoggingApi.getInstance()
                .fetchAllExercises()
                .subscribe(new Subscriber<ExerciseSearch.Response>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // The status line shows the failure text in place of the count, and the
                        // list stays as it was.
                        searchResultText.setText(R.string.common_connection_failure);
                    }

                    @Override
                    public void onNext(ExerciseSearch.Response response) {
                        // Each emitted response appends its exercises, then updateViews refreshes
                        // the list and the count.
                        adapter.addAll(response.getExercises());
                        updateViews();
                    }
                });
        }
    }

    public void setAction(Action action) {
        this.action = action;
    }

    @Override
    public void save(Bundle out) {

    }

    @Override
    public void restore(Bundle in) {

    }

    @Override
    public void initializeValues() {

    }

    @Override
    public int layoutId() {
        return R.layout.view_entry_exercise_search;
    }

    @Override
    public void connectViews(View v) {
        searchResultText = (TextView) v.findViewById(R.id.exercise_search_results);
        listView = (ListView) v.findViewById(R.id.exercise_search_list);
    }

    @Override
    public void initializeViews() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Exercise exercise = (Exercise) adapter.getItem(position);
                action.onExerciseSearchSelected(exercise);
            }
        });
        updateViews();
    }

    public void updateViews() {
        adapter.notifyDataSetChanged();
        updateResultCount();
    }

    private void updateResultCount() {
        searchResultText.setText(getResultCountString(adapter.getCount(), adapter.isFilteredExercisesEmpty()));
    }

    /**
     * isEmpty takes precedence over count: when it is true the loading text is shown even if count
     * is non-zero. Otherwise count fills the results template, so 12 filtered rows give the
     * results string formatted with 12. A query that matches nothing therefore also shows the
     * loading text.
     */
    private String getResultCountString(int count, boolean isEmpty) {
        String titleString;
        if(isEmpty) {
            titleString = getResources().getString(R.string.common_loading);
        } else {
            titleString = getResources().getString(R.string.mobile_results_displaying, count);
        }
        return titleString;
    }

    /**
     * Applies the query to the adapter's filter, then rewrites the status line for the new
     * filtered result.
     */
    public void updateQuery(String currentQuery) {
        adapter.updateQuery(currentQuery);
        searchResultText.setText(getResultCountString(adapter.getCount(), adapter.isFilteredExercisesEmpty()));
        updateResultCount();
    }

    public interface Action {
        void onExerciseSearchSelected(Exercise exercise);
    }
}
