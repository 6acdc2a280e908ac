/*
 * Join or leave button with white text. updateProgram gives a joined program the leave label and
 * background, and any other program the start label and join background.
 */
package fenlerex.thi.io.views.programs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.challenge.Program;

public class ProgramStatusButton extends Button implements ProgramUi {

    public ProgramStatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTextColor(getResources().getColor(android.R.color.white));
    }

    @Override
    public void updateProgram(Program program) {
        // Both text and background are set on every call, so the button follows the program when
        // it switches between joined and not joined.
        if (program.isJoined()) {
            showLeave(program);
        } else {
            showJoin(program);
        }
    }

    private void showLeave(Program program) {
        setText(R.string.program_leave_program);
        setBackgroundResource(R.drawable.bg_view_challenge_leave);
    }

    private void showJoin(Program program) {
        setText(R.string.program_start_program);
        setBackgroundResource(R.drawable.bg_view_challenge_join);
    }
}
