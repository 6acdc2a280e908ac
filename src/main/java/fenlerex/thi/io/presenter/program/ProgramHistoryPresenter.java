/*
 * Loads one program's day history. It asks the network for the program's current day, and when
 * that request completes it rereads the locally stored days as a cursor and hands the cursor to
 * the actor.
 */
package fenlerex.thi.io.presenter.program;

import android.database.Cursor;

import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.actors.program.ProgramHistoryActor;
import fenlerex.thi.io.database.ProgramDayDatabase;
import fenlerex.thi.io.models.challenge.Program;
import fenlerex.thi.io.network.api.program.ProgramApi;
import fenlerex.thi.io.views.programs.ProgramViewEmpty;

import rx.Subscriber;

public class ProgramHistoryPresenter implements ProgramViewEmpty.Action {

    private final Program program;
    private final ProgramDayDatabase programDayDatabase;
    private final ProgramHistoryActor actor;


    public ProgramHistoryPresenter(ProgramHistoryActor actor, Program program) {

        this.programDayDatabase = new ProgramDayDatabase(ThiApplication.getInstance());
        this.program = program;
        this.actor = actor;

    }

    @Override
    public void onProgramRequested(Program program) {

        // The day requested comes from the argument's id and daysIntoProgram, but the cursor built
        // on completion reads this.program, the program given at construction.
        ProgramApi.getInstance().getProgramDay(program.getId(), program.getDaysIntoProgram())
            .subscribe(new Subscriber<Program>() {

                @Override public void onCompleted() {
                    actor.updateCursor(getProgramCursor());
                }

                @Override public void onError(Throwable e) {
                }

                // Emitted programs are ignored here; only completion triggers a cursor refresh.
                @Override public void onNext(Program program) {

                }
            });
    }


    public Cursor getProgramCursor() {

        return programDayDatabase.getCursorForProgram(this.program);
    }
}
