/*
 * Button whose label is fixed at construction and whose visibility follows the program. It appears
 * only for a joined program that has stored programs, and is GONE otherwise so it takes no space.
 */
package fenlerex.thi.io.views.programs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.challenge.Program;

public class ProgramHistoryButton extends Button implements ProgramUi {

    public ProgramHistoryButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setText(context.getString(R.string.mobile_programs_history));
        setGravity(Gravity.CENTER);
    }

    @Override
    public void updateProgram(Program program) {
        boolean shouldShow = program.isJoined() && program.hasStoredPrograms();

        setVisibility(shouldShow ? VISIBLE : GONE);
    }
}
