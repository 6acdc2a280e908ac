/*
 * RelativeLayout subclass for a program's day, built from XML attributes, that receives a Program
 * through setProgram.
 */
package fenlerex.thi.io.views.programs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import fenlerex.thi.io.models.challenge.Program;

public class ProgramDayView extends RelativeLayout {
    public ProgramDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgram(Program program) {

    }
}
