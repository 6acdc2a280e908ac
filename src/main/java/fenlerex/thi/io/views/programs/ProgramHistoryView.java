/*
 * ProgramView built from code alone that hides the history and status buttons.
 */
package fenlerex.thi.io.views.programs;

import android.content.Context;
import android.view.View;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.challenge.Program;

public class ProgramHistoryView extends ProgramView {
    public ProgramHistoryView(Context context) {
        super(context);
    }

    @Override
    protected boolean shouldUpdateProgramForView(View v, Program program) {
        switch (v.getId()) {
            case R.id.program_history_button:
            case R.id.program_status_button:
                // Hidden and skipped so neither button is updated back to visible. Every other
                // view falls back to the parent's rule.
                v.setVisibility(GONE);
                return false;

            default:
                return super.shouldUpdateProgramForView(v, program);
        }
    }
}
