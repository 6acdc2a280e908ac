/*
 * Drives a pager of programs. The list comes from the adapter when it already holds data,
 * otherwise from the network, and each fetched list is also written to the local day database.
 * Joining or leaving a program sends a status request; on success the adapter is cleared and the
 * whole list is fetched again. A state value (loading, loaded or error) is kept and pushed to the
 * actor on each change, and both the state and the adapter's programs carry over through save and
 * restore.
 */
package fenlerex.thi.io.presenter.program;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.actors.program.ProgramActor;
import fenlerex.thi.io.adapters.BasePageAdapter;
import fenlerex.thi.io.adapters.programs.ProgramAdapter;
import fenlerex.thi.io.database.ProgramDayDatabase;
import fenlerex.thi.io.models.challenge.Program;
import fenlerex.thi.io.models.program.ProgramDataResponse;
import fenlerex.thi.io.network.api.program.ProgramApi;
import fenlerex.thi.io.network.models.program.ProgramStatus;
import fenlerex.thi.io.views.programs.ProgramView;

import me.relex.circleindicator.CircleIndicator;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ProgramPresenter implements ProgramView.ProgramViewAction {

    public static class State {
        public static final int LOADING = 0;
        public static final int LOADED = 1;
        public static final int ERROR = 2;
    }

    private static final String TAG = ProgramPresenter.class.getCanonicalName();

    /**
     * Bundle keys are prefixed with the class's canonical name so they do not clash with other
     * entries in the same bundle.
     */
    private static final class Key {
        static final String PROGRAMS = TAG + ".PROGRAMS";
        static final String STATE = TAG + ".STATE";
    }

    private final ProgramAdapter adapter;

    private final BasePageAdapter pageAdapter;

    private final ProgramDayDatabase programDayDatabase;
    private final ProgramActor actor;
    private ViewPager viewPager;
    private CircleIndicator viewPagerIndicator;
    private int state;

    public ProgramPresenter(ProgramActor actor) {

        this.adapter = new ProgramAdapter(this);
        this.pageAdapter = new BasePageAdapter(adapter);
        this.programDayDatabase = new ProgramDayDatabase(ThiApplication.getInstance());
        // Starts as LOADED without telling the actor; the actor only hears a state through
        // setState.
        this.state = State.LOADED;
        this.actor = actor;

    }

    /**
     * Shows the interactive programs, retrieving them from the network when the adapter holds
     * none yet. Upon failure handles the error.
     */
    public void fetchPrograms() {

        // only fetch programs if none are loaded yet
        if (adapter.isEmpty()) {

            // A non-empty adapter counts as loaded, so after restore() has put saved programs
            // back, no network call is made.
            fetchProgramsFromNetwork();
        }
        else {
            updatePrograms();
            setState(State.LOADED);
        }
    }

    private void fetchProgramsFromNetwork() {

        ProgramApi.getInstance().fetchProgramList()
            .map(new Func1<ProgramDataResponse, ProgramDataResponse>() {

                @Override public ProgramDataResponse call(ProgramDataResponse programDataResponse) {

                    // This map step runs before onNext, so the active programs are already saved
                    // when the count below is taken. A program is flagged as having stored
                    // programs when the database reports at least one saved entry for its id.
                    updateProgramDayDatabase(programDataResponse.getActiveList());

                    for (Program program : programDataResponse.getActiveList()) {
                        program.setHasStoredPrograms(ProgramPresenter.this.programDayDatabase.getSavedProgramCount(program.getId()) > 0);
                    }

                    return programDataResponse;
                }
            })
            .subscribe(new Subscriber<ProgramDataResponse>() {

                @Override public void onCompleted() { }

                @Override public void onError(Throwable e) {

                    e.printStackTrace();
                    networkError(e);
                }


                @Override public void onNext(ProgramDataResponse programDataResponse) {

                    // Only the interactive list is shown. The interactive and completed lists are
                    // saved to the database after the pager has been refreshed.
                    List<Program> interactivePrograms = programDataResponse.getInteractivePrograms();
                    adapter.updatePrograms(interactivePrograms);
                    updatePrograms();
                    setState(State.LOADED);

                    updateProgramDayDatabase(interactivePrograms);

                    updateProgramDayDatabase(programDataResponse.getCompletedList());
                }

            });
    }


    private void updateProgramDayDatabase(List<Program> programs) {
        // Each program is saved in list order once the observable is subscribed; an empty list
        // saves nothing.
        Observable.from(programs).map(new Func1<Program, Void>() {

            @Override public Void call(Program program) {

                ProgramPresenter.this.programDayDatabase.saveProgram(program);
                return null;
            }
        }).subscribe();
    }

    private void changeProgramStatus(Program program) {

        // The request asks for the opposite of the current joined flag, so a joined program is
        // left and an unjoined one is joined.
        ProgramStatus.Request request = new ProgramStatus.Request(program, !program.isJoined());

        ProgramApi.getInstance().updateProgramStatus(request)
            .subscribe(new Subscriber<ProgramStatus.Response>() {

                @Override public void onCompleted() { }

                @Override public void onError(Throwable e) {

                    Log.e("error", "error", e);
                    networkError(e);
                }


                @Override public void onNext(ProgramStatus.Response response) {

                    // On an unsuccessful response nothing changes: the state is not updated and no
                    // message is shown.
                    if (response.isSuccessful()) {

                        setState(State.LOADING);
                        // Clearing first shows an empty pager while loading, and an empty adapter
                        // makes a later fetchPrograms go back to the network.
                        adapter.clear();
                        updatePrograms();
                        fetchProgramsFromNetwork();

                    }
                }
            });
    }

    public void setViewPager(ViewPager viewPager, CircleIndicator viewPagerIndicator) {

        this.viewPager = viewPager;
        this.viewPagerIndicator = viewPagerIndicator;
    }

    /**
     * This method dereferences viewPager and viewPagerIndicator, so setViewPager must have run
     * first. After the data change is announced, the adapter is set on the pager again and the
     * indicator is rebound to the pager.
     */
    private void updatePrograms() {

        pageAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pageAdapter);
        viewPagerIndicator.setViewPager(viewPager);
    }

    private void setState(final int state) {

        this.state = state;
        actor.updateState(state);
    }

    private void networkError(Throwable e) {

        setState(State.ERROR);
        actor.showErrorMessage(e.getMessage());
    }

    public void restore(Bundle in) {

        if (in != null) {
            // A bundle without a saved state yields LOADING, and the restored state is stored
            // without being sent to the actor.
            state = in.getInt(Key.STATE, State.LOADING);

            if (in.containsKey(Key.PROGRAMS)) {
                ArrayList<Program> programs = in.getParcelableArrayList(Key.PROGRAMS);
                adapter.updatePrograms(programs);
            }
        }
    }

    public void save(Bundle out) {

        out.putInt(Key.STATE, state);
        // Saves whatever programs the adapter holds at this moment, next to the state.
        out.putParcelableArrayList(Key.PROGRAMS, adapter.getData());
    }

    //    ----------Action Interface----------

    @Override
    public void onStatusChange(Program program) {

        changeProgramStatus(program);
    }

    @Override
    public void onHistoryRequested(Program program) {

        actor.showProgramHistory(program);
    }
}
