/*
 * Shows a program's tasks as a checkable list and reports each toggle to the host. The factories
 * copy the tasks, and optionally the challenge data, into arguments. Two maps track state:
 * defaultMap holds each task's original completion, and changedMap holds only the tasks whose
 * checked state now differs from it. A check change updates changedMap, marks the task, and sends
 * the update with the shared subscriber, which passes the challenge data on after a successful
 * response. updateViews applies changedMap to the tasks before refreshing the adapter, so toggles
 * survive recreation.
 */
package fenlerex.thi.io.fragments.activity.logging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.adapters.ProgramTaskAdapter;
import fenlerex.thi.io.common.utils.NetworkUtils;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.challenge.summary.ProgramTask;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.utils.AndroidErrorUtils;
import fenlerex.thi.io.utils.AndroidNetworkUtils;
import fenlerex.thi.io.views.ProgramTaskView;

import rx.Subscriber;

public class ProgramTaskEntryFragment extends EntryFragment {
    private static final String TAG = ProgramTaskEntryFragment.class.getSimpleName();

    private ArrayList<ProgramTask> tasks;

    private ProgramTaskAdapter adapter;

    private ListView listView;
    private ChallengeData data;
    private HashMap<Integer, Boolean> changedMap;
    private HashMap<Integer, Boolean> defaultMap;

    /**
     * One subscriber serves every task update this fragment sends.
     */
    private Subscriber<LogExercise.Response> subscriber = new Subscriber<LogExercise.Response>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            if (NetworkUtils.isNetworkDown(e)) {
                AndroidNetworkUtils.warnUserNetworkDown(getActivity());
            } else {
                AndroidErrorUtils.log(e);
            }
        }

        @Override
        public void onNext(LogExercise.Response response) {
            // The challenge data is forwarded only on success and only when it was supplied, which
            // happens only through newInstance(ChallengeData).
            if (response.isSuccessful() && data != null) {
                actionListener.updateChallengeData(data);
            }
        }
    };

    /**
     * Returns null when the program has no tasks, so callers must check the result.
     */
    public static EntryFragment newInstance(ChallengeData data) {
        EntryFragment fragment = newInstance(data.getSummary().getProgram().getTasks());
        if (fragment != null)
            fragment.getArguments().putParcelable(Arg.CHALLENGE_DATA, data);
        return fragment;
    }

    public static ProgramTaskEntryFragment newInstance(List<ProgramTask> tasks) {
        ProgramTaskEntryFragment fragment = new ProgramTaskEntryFragment();
        Bundle args = new Bundle();
        ArrayList<ProgramTask> programTasks = new ArrayList<>(tasks);
        // An empty list yields no fragment at all, e.g. a program with zero tasks returns null.
        if (programTasks.isEmpty()) {
            fragment = null;
        } else {
            args.putParcelableArrayList(Arg.PROGRAM_TASKS, programTasks);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Task completion has no date, so the date field is hidden.
        showDateEntry(false);
        adapter = new ProgramTaskAdapter();
        if (savedInstanceState == null) {
            changedMap = new HashMap<>();
            defaultMap = new HashMap<>();
        } else {
            // Both maps come back from the saved state so toggles made before recreation are kept.
            changedMap = (HashMap<Integer, Boolean>) savedInstanceState.getSerializable(Arg.CHANGED_MAP);
            defaultMap = (HashMap<Integer, Boolean>) savedInstanceState.getSerializable(Arg.DEFAULT_MAP);
        }
        loadArguments(getArguments());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(Arg.CHANGED_MAP, changedMap);
        outState.putSerializable(Arg.DEFAULT_MAP, defaultMap);
    }

    private void loadArguments(Bundle arguments) {
        if (arguments.containsKey(Arg.CHALLENGE_DATA)) {
            data = arguments.getParcelable(Arg.CHALLENGE_DATA);
        }

        tasks = arguments.getParcelableArrayList(Arg.PROGRAM_TASKS);
        if (tasks == null)
            tasks = new ArrayList<>();

        // Filled only when empty, so a map restored from saved state keeps its original values. If
        // two tasks share an id, the later one's state wins.
        if (defaultMap.size() == 0) {
            for (ProgramTask task : tasks) {
                int id = task.getId();
                boolean isCompleted = task.isCompleted();
                defaultMap.put(id, isCompleted);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entry_program_task, container, false);

        connectViews(v);
        initializeViews();
        updateViews();

        return v;
    }

    @Override
    protected void connectViews(View v) {
        super.connectViews(v);
        listView = (ListView) v.findViewById(R.id.list);
    }

    @Override
    protected void initializeViews() {
        super.initializeViews();
        adapter.setProgramTaskViewAction(new ProgramTaskView.Action() {
            @Override
            public void onProgramTaskCheckedChange(int id, boolean isChecked) {
                // The id must belong to a loaded task; defaultMap.get returns null for any other
                // id, and unboxing that throws.
                boolean defaultState = defaultMap.get(id);
                // For a task originally completed, unchecking stores id to false and rechecking
                // removes the id, so changedMap holds only real differences.
                if (defaultState == isChecked) {
                    changedMap.remove(id);
                } else {
                    changedMap.put(id, isChecked);
                }
                setCompleted(id, isChecked);
            }
        });
        listView.setAdapter(adapter);
    }

    private void setCompleted(int id, boolean completed) {
        for (ProgramTask task : tasks) {
            if (task.getId() == id) {
                task.setCompleted(completed);
                break;
            }
        }
        // An update is sent on every toggle, including one that returns a task to its original
        // state.
        actionListener.onProgramTaskUpdate(id, completed, subscriber);
    }

    private void updateViews() {
        for (ProgramTask task : tasks) {
            int taskId = task.getId();
            // A recorded change overrides the task's own completion flag; tasks not in changedMap
            // keep theirs.
            boolean isCompleted = changedMap.containsKey(task.getId()) ? changedMap.get(taskId) : task.isCompleted();
            task.setCompleted(isCompleted);
        }
        adapter.refresh(tasks);
    }

    private static class Arg {
        public static final String PROGRAM_TASKS = TAG + ".PROGRAM_TASKS";
        public static final String DEFAULT_MAP = TAG + ".DEFAULT_MAP";
        public static final String CHANGED_MAP = TAG + ".CHANGED_MAP";
        public static final String CHALLENGE_DATA = TAG + ".CHALLENGE_DATA";
    }
}
