/*
 * Shows ProgramTask rows as ProgramTaskViews. refresh replaces the task list and notifies, and
 * every row bound afterwards gets the same ProgramTaskView.Action.
 */
package fenlerex.thi.io.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import fenlerex.thi.io.models.challenge.summary.ProgramTask;
import fenlerex.thi.io.views.ProgramTaskView;

public class ProgramTaskAdapter extends BaseAdapter {
    private ProgramTaskView.Action programTaskViewAction;
    private final ArrayList<ProgramTask> tasks = new ArrayList<>();

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public ProgramTask getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgramTaskView programTaskView;

        // The instanceof test rejects both null and foreign views, so only ProgramTaskViews are
        // reused.
        if (convertView instanceof ProgramTaskView) {
            programTaskView = (ProgramTaskView) convertView;
        } else {
            programTaskView = new ProgramTaskView(parent.getContext());
        }

        // Set on every bind, so a later setProgramTaskViewAction reaches rows as they are rebound.
        // It is null until first set.
        programTaskView.setAction(programTaskViewAction);

        ProgramTask task = getItem(position);
        // A null task skips update, so a reused view keeps the content of the task it showed
        // before.
        if (task != null) {
            programTaskView.update(task);
        }

        return programTaskView;
    }

    public void refresh(ArrayList<ProgramTask> tasks) {
        this.tasks.clear();
        this.tasks.addAll(tasks);
        notifyDataSetChanged();
    }

    public void setProgramTaskViewAction(ProgramTaskView.Action programTaskViewAction) {
        this.programTaskViewAction = programTaskViewAction;
    }
}
