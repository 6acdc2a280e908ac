/*
 * Scrollable program screen that fans one Program out to its subviews. initialize inflates the
 * layout chosen by getLayoutId and binds the views. updateProgram stores the program and passes it
 * to each listed child that implements ProgramUi and passes shouldUpdateProgramForView. The two
 * buttons report that stored program to the ProgramViewAction.
 */
package fenlerex.thi.io.views.programs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectViews;
import butterknife.OnClick;
import butterknife.Optional;

import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.challenge.Program;

public class ProgramView extends ScrollView implements ProgramUi {
    @InjectViews({R.id.program_header, R.id.program_info, R.id.program_history_button, R.id.program_status_button, R.id.program_description})
    @Optional
    List<View> programUiViews;

    private ProgramViewAction action;

    /**
     * Kept for the click handlers, which pass null if they fire before the first updateProgram
     * call.
     */
    protected Program program;

    public ProgramView(Context context) {
        super(context);

        initialize();
    }

    public ProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    protected int getLayoutId() {
        return R.layout.view_program;
    }

    private void initialize() {
        // getLayoutId is called from the constructor, so a subclass override runs before the
        // subclass's own fields are initialized and must not depend on them.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        ButterKnife.inject(this);
    }

    public void setAction(ProgramViewAction action) {
        this.action = action;
    }

    @Override
    public void updateProgram(Program program) {
        this.program = program;

        for (View v : programUiViews) {
            // Children that are not ProgramUi, null entries included, fail the instanceof test and
            // are skipped.
            if (v instanceof ProgramUi && shouldUpdateProgramForView(v, program)) {
                ((ProgramUi) v).updateProgram(program);
            }
        }
    }

    protected boolean shouldUpdateProgramForView(View v, Program program) {
        return true;
    }

    @Optional
    @OnClick(R.id.program_status_button)
    void onStatusButtonClick() {
        action.onStatusChange(program);
    }

    @Optional
    @OnClick(R.id.program_history_button)
    void onHistoryButtonClick() {
        action.onHistoryRequested(program);
    }

    public interface ProgramViewAction {
        void onStatusChange(Program program);
        void onHistoryRequested(Program program);
    }
}
