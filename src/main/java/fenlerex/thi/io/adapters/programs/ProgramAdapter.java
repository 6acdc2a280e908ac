/*
 * Lists Program items in ProgramView rows for an AdapterView. Each update replaces the whole data
 * set and notifies observers.
 */
package fenlerex.thi.io.adapters.programs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import fenlerex.thi.io.models.challenge.Program;
import fenlerex.thi.io.views.programs.ProgramView;

public class ProgramAdapter extends BaseAdapter {

    private final ArrayList<Program> data = new ArrayList<>();
    private final ProgramView.ProgramViewAction action;

    public ProgramAdapter(ProgramView.ProgramViewAction action) {
        this.action = action;
    }

    public void updatePrograms(Collection<Program> programs) {

        data.clear();
        data.addAll(programs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Program getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after the list changes the same id can name a different program.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Program program = getItem(position);

        ProgramView view;

        // Reuses a recycled ProgramView when one is given. Either way, the action and the program
        // are set again.
        if(convertView instanceof ProgramView) {
            view = (ProgramView) convertView;
        } else {
            view = new ProgramView(parent.getContext());
        }

        view.setAction(action);
        view.updateProgram(program);

        return view;
    }

    /**
     * Returns the live list, and edits made through it are not notified.
     */
    public ArrayList<Program> getData() {
        return data;
    }

    public void clear() {
        // Goes through updatePrograms so that observers are notified of the empty list.
        updatePrograms(Collections.<Program>emptyList());
    }
}
