/*
 * Displays one program task as a checkbox and a label, and reports the user's checkbox toggles
 * together with the task's id. update fills the views from a task and keeps that task for the
 * callback. The action must be set, and a task given, before the user toggles the box.
 */
package fenlerex.thi.io.views;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.challenge.summary.ProgramTask;
import fenlerex.thi.io.utils.AndroidUiInterfaceUtils;
import fenlerex.thi.io.utils.AndroidViewUtils;

public class ProgramTaskView extends RelativeLayout implements UiInterface
{

    private Action action;
    private ProgramTask task;

    private CheckBox checkBox;
    private TextView textView;

    public ProgramTaskView(Context context)
    {
        super(context);

        initialize();

        AndroidUiInterfaceUtils.initialize(this, this);
    }

    private void initialize()
    {
        // Sixteen dp is converted to pixels so the side padding looks the same at any screen
        // density.
        int dp16 = AndroidViewUtils.dpToPx(getContext(), 16);
        setPadding(dp16, 0, dp16, 0);

        setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    @Override
    public int layoutId()
    {
        return R.layout.view_entry_program_task;
    }

    @Override
    public void connectViews(View v)
    {
        checkBox = (CheckBox) v.findViewById(R.id.check);
        textView = (TextView) v.findViewById(R.id.text);
    }

    @Override
    public void initializeViews()
    {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The isPressed check separates a user tap from the setChecked call in update.
                // Refreshing a row with update therefore does not send a change back to the
                // action.
                if (buttonView.isPressed())
                {
                    action.onProgramTaskCheckedChange(task.getId(), isChecked);
                }
            }
        });
    }

    public void setAction(Action action)
    {
        this.action = action;
    }

    public void update(ProgramTask task)
    {
        this.task = task;

        checkBox.setChecked(task.isCompleted());
        textView.setText(task.getName());
    }

    public static interface Action
    {
        public void onProgramTaskCheckedChange(int taskId, boolean isChecked);
    }

}
