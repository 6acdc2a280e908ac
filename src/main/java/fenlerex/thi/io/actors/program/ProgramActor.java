/*
 * Callbacks that push a Program list, an integer state, an error message, or one Program's history
 * to the implementer.
 */
package fenlerex.thi.io.actors.program;

import java.util.List;

import fenlerex.thi.io.models.challenge.Program;

public interface ProgramActor {
    void updatePrograms(List<Program> programs);

    void updateState(int currentState);

    void showErrorMessage(String errorMessage);

    void showProgramHistory(Program program);
}
