/*
 * Shows a program's history in a ViewPager fed by the presenter's cursor. loadArguments reads the
 * Program from the bundle and builds the presenter and a ProgramHistoryAdapter over the
 * presenter's cursor. connectViews then injects the views and wraps that adapter in a
 * BasePageAdapter for the pager, so it depends on loadArguments having set the adapter first.
 * updateViews jumps to the page for the program's current day. updateCursor, called through
 * ProgramHistoryActor, swaps in new data and refreshes both adapters.
 */
package fenlerex.thi.io.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.actors.program.ProgramHistoryActor;
import fenlerex.thi.io.adapters.BasePageAdapter;
import fenlerex.thi.io.adapters.programs.ProgramHistoryAdapter;
import fenlerex.thi.io.common.managers.ColourSwatch;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.models.challenge.Program;
import fenlerex.thi.io.presenter.program.ProgramHistoryPresenter;

public class ProgramHistoryActivity extends UserBaseActivity implements ProgramHistoryActor {

    private static final String TAG = ProgramHistoryActivity.class.getCanonicalName();

    @InjectView(R.id.root) View rootView;
    @InjectView(R.id.tab_strip) PagerTabStrip tabStrip;
    @InjectView(R.id.viewpager) ViewPager viewPager;

    private BasePageAdapter baseAdapter;
    private ProgramHistoryAdapter adapter;
    private Program program;
    private ProgramHistoryPresenter presenter;

    @Override protected void loadArguments(Bundle bundle) {
        super.loadArguments(bundle);

        // The Program must be in the bundle under Argument.PROGRAM, as createIntent puts it there;
        // the presenter and updateViews both rely on it.
        this.program = bundle.getParcelable(Argument.PROGRAM);
        presenter = new ProgramHistoryPresenter(this, program);
        adapter = new ProgramHistoryAdapter(this, presenter.getProgramCursor(), presenter);
    }

    /**
     * Each hex string goes through Color.parseColor, which throws IllegalArgumentException on an
     * unparseable value; the text colour is used for both the tab indicator and the tab labels.
     */
    @Override protected void updateColour(ColourSwatch swatch) {
        String backgroundHex = swatch.getBackgroundHex();
        String primaryHex = swatch.getPrimaryHex();
        String textHex = swatch.getTextHex();

        int backgroundColour = Color.parseColor(backgroundHex);
        int primaryColour = Color.parseColor(primaryHex);
        int textColour = Color.parseColor(textHex);

        rootView.setBackgroundColor(backgroundColour);
        tabStrip.setBackgroundColor(primaryColour);
        tabStrip.setTabIndicatorColor(textColour);
        tabStrip.setTextColor(textColour);
    }

    @Override protected int layoutResourceId() {
        return R.layout.activity_program_history;
    }

    @Override protected void connectViews() {
        ButterKnife.inject(this);

        baseAdapter = new BasePageAdapter(adapter);
        viewPager.setAdapter(baseAdapter);
    }

    @Override protected void updateViews() {
        // The page index equals the days into the program; for example, 3 days in selects index 3,
        // the fourth page.
        this.viewPager.setCurrentItem(program.getDaysIntoProgram());
    }

    public static Intent createIntent(Context context, User user, Program program) {
        Intent intent = UserBaseActivity.createIntent(context, ProgramHistoryActivity.class, user);
        intent.putExtra(Argument.PROGRAM, program);
        return intent;
    }

    /**
     * Both adapters are notified because the ViewPager observes the wrapping BasePageAdapter it
     * was given, not ProgramHistoryAdapter directly.
     */
    @Override public void updateCursor(Cursor cursor) {
        adapter.swapCursor(cursor);
        adapter.notifyDataSetChanged();
        baseAdapter.notifyDataSetChanged();
    }


    /**
     * The key is prefixed with this class's canonical name, so it differs from the USER key that
     * UserBaseActivity.createIntent adds to the same intent.
     */
    private static final class Argument {
        public static final String PROGRAM = TAG + ".PROGRAM";
    }
}
