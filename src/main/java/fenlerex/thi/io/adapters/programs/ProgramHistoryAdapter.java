/*
 * Shows program history rows from a cursor whose CONTENT column holds a JSON-encoded Program,
 * which Gson parses each time a row is needed. Rows with null content use a ProgramViewEmpty that
 * carries the action, and other rows use a ProgramHistoryView. getPageTitle builds a day label for
 * each position.
 */
package fenlerex.thi.io.adapters.programs;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.google.gson.Gson;

import fenlerex.thi.io.R;
import fenlerex.thi.io.interfaces.TitleAdapter;
import fenlerex.thi.io.models.challenge.Program;
import fenlerex.thi.io.views.programs.ProgramHistoryView;
import fenlerex.thi.io.views.programs.ProgramView;
import fenlerex.thi.io.views.programs.ProgramViewEmpty;

public class ProgramHistoryAdapter extends CursorAdapter implements TitleAdapter {

    private final String dayString;
    private Gson gson = new Gson();
    private final ProgramViewEmpty.Action action;

    public ProgramHistoryAdapter(Context context, Cursor c, ProgramViewEmpty.Action action) {
        // The true flag makes CursorAdapter requery automatically when the cursor's content
        // changes.
        super(context, c, true);

        dayString = context.getString(R.string.common_day);
        this.action = action;
    }

    /**
     * Moves the adapter's shared cursor to position and parses that row; the cursor is left at
     * that position.
     */
    private Program getProgram(int position) {
        Cursor cursor = this.getCursor();
        cursor.moveToPosition(position);
        return getProgram(cursor);
    }

    private Program getProgram(Cursor cursor) {
        int contentIndex = cursor.getColumnIndex("CONTENT");
        String programString = cursor.getString(contentIndex);
        return generateProgram(programString);
    }

    /**
     * Two view types, empty content or not, so a recycled view is only bound to a row of its own
     * class.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a row with no content, and type 1 is any other row.
        return getProgram(position).getContent() == null ? 0 : 1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        Program program = getProgram(cursor);

        ProgramView view;

        // The view class is picked from the row that creates it; its view type keeps it to rows
        // of the same kind.
        if(program.getContent() == null) {
            view = new ProgramViewEmpty(context);
            ((ProgramViewEmpty) view).setAction(action);
        } else {
            view  = new ProgramHistoryView(context);
        }

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        getProgram(cursor);

        ProgramView programView = (ProgramView) view;
        // Parses the row again and refreshes the view. The cast holds because both view classes
        // created in newView are ProgramViews.
        programView.updateProgram(getProgram(cursor));
    }

    private Program generateProgram(String programString) {
        return gson.fromJson(programString, Program.class);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Joins the day string and the program's day count with a space. For example, a program
        // three days in gives the day string followed by " 3".
        Program program = getProgram(position);
        return dayString + " " + program.getDaysIntoProgram();
    }
}
