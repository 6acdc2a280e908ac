package fenlerex.thi.io.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.common.managers.ColourSwatch;
import fenlerex.thi.io.io.DataManager;

/**
 * Base for every screen: onCreate runs the hooks below in a fixed order, so each step can rely on
 * what the earlier ones set up.
 */
public abstract class BaseActivity extends ActionBarActivity {

    private static final int PROFILE_ICON_DP = 32;

    protected DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onPreCreate, so subclasses can build objects from dataManager there.
        dataManager = ThiApplication.getInstance().getDataManager();

        onPreCreate();
        // The layout must be set first, or getToolbar finds no toolbar to colour.
        setContentView(layoutResourceId());
        updateActionBarColour(ThiApplication.getInstance().getColourSwatch());

        // The saved state is read before the extras, so restored fields take precedence.
        initializeFields(savedInstanceState);
        // getExtras returns null when the intent has none, and that null is passed on as it is.
        loadArguments(getIntent().getExtras());
        // Views are connected before fragments and before initializeViews, because those steps use
        // the view fields.
        connectViews();
        connectFragments();
        initializeFragments();
        initializeViews();
        // After a restore, the saved state already holds what onFirstCreate would set up.
        if (savedInstanceState == null) {
            onFirstCreate();
        }
        // Runs on every create, including re-creation after rotation.
        updateViews();
    }

    /**
     * Runs before the layout is set; dataManager is already available.
     */
    protected void onPreCreate() {
    }

    protected abstract int layoutResourceId();

    /**
     * savedState is null on a first create.
     */
    protected void initializeFields(Bundle savedState) {
    }

    /**
     * extras is null when the intent carries none.
     */
    protected abstract void loadArguments(Bundle extras);

    protected abstract void connectViews();

    protected void connectFragments() {
    }

    protected void initializeFragments() {
    }

    protected abstract void initializeViews();

    /**
     * Runs only when the activity starts without saved state.
     */
    protected void onFirstCreate() {
    }

    protected abstract void updateViews();

    protected void launchAndFinish(Intent intent) {
        startActivity(intent);
        // Finishing after the start takes this screen off the back stack, so Back does not return
        // to it.
        finish();
    }

    protected void launchSettings() {
        startActivity(SettingsActivity.createIntent(this));
    }

    /**
     * The toolbar AppCompat builds for the window's action bar; null when the theme has none.
     */
    protected Toolbar getToolbar() {
        View toolbar = findViewById(android.support.v7.appcompat.R.id.action_bar);
        // Another kind of view under that id also gives null.
        return toolbar instanceof Toolbar ? (Toolbar) toolbar : null;
    }

    /**
     * The view showing the icon set through ActionBar.setIcon. The toolbar shows that icon as its
     * logo, and only with DISPLAY_SHOW_HOME; a placeholder icon (the default picture at the size
     * PhotoManager gives profile icons) makes the toolbar add the logo view before the profile
     * picture has loaded, and the logo description finds it.
     */
    protected View getToolbarLogoIcon(Toolbar toolbar) {
        ActionBar actionBar = getSupportActionBar();
        // The toolbar shows the icon as its logo only with DISPLAY_SHOW_HOME set.
        actionBar.setDisplayShowHomeEnabled(true);
        if (toolbar.getLogo() == null) {
            // For example, 32 dp on a screen with density 2.0 gives 64 px.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PROFILE_ICON_DP, getResources().getDisplayMetrics());
            Bitmap placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_profile);
            actionBar.setIcon(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(placeholder, size, size, true)));
        }
        toolbar.setLogoDescription(R.string.screen_profile_picture);

        ArrayList<View> views = new ArrayList<>();
        // The match is on the logo description set just above; an empty result gives null.
        toolbar.findViewsWithText(views, toolbar.getLogoDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views.isEmpty() ? null : views.get(0);
    }

    private void updateActionBarColour(ColourSwatch colourSwatch) {
        ActionBar actionBar = getSupportActionBar();
        // A theme with no action bar skips the background but can still have a toolbar.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colourSwatch.getPrimaryHex())));
        }

        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.parseColor(colourSwatch.getTextHex()));
            toolbar.setSubtitleTextColor(Color.parseColor(colourSwatch.getTextHex()));
        }
    }
}
