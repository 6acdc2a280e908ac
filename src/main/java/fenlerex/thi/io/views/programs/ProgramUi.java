/*
 * Contract for views that redraw themselves from a Program passed in.
 */
package fenlerex.thi.io.views.programs;

import fenlerex.thi.io.models.challenge.Program;

public interface ProgramUi {
    void updateProgram(Program program);
}
