/*
 * ProgramView variant with its own layout that updates only the header and offers a load button.
 * Tapping the button swaps its label for a progress bar and asks the Action for the program.
 * Injection runs inside the parent constructor, so an initializer added to these fields would
 * overwrite the bound views.
 */
package fenlerex.thi.io.views.programs;

import android.content.Context;
import android.view.View;

import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.challenge.Program;

public class ProgramViewEmpty extends ProgramView {
    @InjectView(R.id.load_program_button)
    View loadProgramButton;

    /**
     * Hides ProgramView.programUiViews. This list, filled with just the header, is the one
     * updateProgram here iterates.
     */
    @InjectViews(R.id.program_header)
    List<View> programUiViews;

    @InjectView(R.id.program_button_progress_bar)
    View progressBar;

    @InjectView(R.id.program_button_text)
    View loadProgramText;

    /**
     * Separate from the parent's private ProgramViewAction, and setAction here is an overload, not
     * an override.
     */
    private Action action;

    public ProgramViewEmpty(Context context) {
        super(context);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_program_empty;
    }

    @Override
    public void updateProgram(Program program) {
        this.program = program;

        for (View v : programUiViews) {
            if (v instanceof ProgramUi && shouldUpdateProgramForView(v, program)) {
                ((ProgramUi) v).updateProgram(program);
            }
        }

        // A null content puts the button back in its idle state, with the label shown and clicks
        // enabled.
        if (program.getContent() == null) {
            showLoaded();
        }
    }

    @OnClick(R.id.load_program_button)
    void onProgramRequested() {
        // Disables the button before calling the action, so a second tap has no effect until
        // showLoaded runs.
        showLoading();
        action.onProgramRequested(program);
    }

    private void showLoading() {
        loadProgramButton.setEnabled(false);
        progressBar.setVisibility(VISIBLE);
        loadProgramText.setVisibility(GONE);
    }

    private void showLoaded() {
        loadProgramButton.setEnabled(true);
        progressBar.setVisibility(GONE);
        loadProgramText.setVisibility(VISIBLE);
    }

    public interface Action {
        void onProgramRequested(Program program);
    }
}
