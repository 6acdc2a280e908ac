/*
 * Base for screens that belong to a signed-in user, shown in the action bar with the user's name
 * and profile picture. The User travels as a Parcelable extra set by createIntent. It is restored
 * from saved state in initializeFields or, failing that, read from the extras in loadArguments;
 * every later step (locale in onResume, title, picture) assumes it is non-null. initializeViews
 * applies the app colour swatch through the subclass's updateColour and then fills in the user. A
 * picked profile photo comes back through onActivityResult, is handed to PhotoManager, and the
 * response's thumbnail is loaded into the action-bar icon.
 */
package fenlerex.thi.io.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Locale;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.common.managers.ColourSwatch;
import fenlerex.thi.io.common.utils.NetworkUtils;
import fenlerex.thi.io.common.utils.StringUtils;
import fenlerex.thi.io.managers.AnalyticsHelper;
import fenlerex.thi.io.managers.PhotoManager;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.network.api.authentication.AuthenticatorApi;
import fenlerex.thi.io.network.models.ProfilePicture;
import fenlerex.thi.io.utils.AndroidApiUtils;
import fenlerex.thi.io.utils.AndroidErrorUtils;
import fenlerex.thi.io.utils.AndroidNetworkUtils;

import rx.Observable;
import rx.Subscriber;

/**
 * Base Activity for a user that displays a profile picture in the ActionBar
 */
public abstract class UserBaseActivity extends BaseActivity {

    private static final String TAG = UserBaseActivity.class.getCanonicalName();
    /**
     * One target is held in a field for the activity's lifetime; Picasso keeps only a weak
     * reference to a Target, so a local one could be collected before the image arrives.
     */
    private ProfilePictureTarget profilePictureTarget = new ProfilePictureTarget();

    protected User user;

    /**
     * Tags crash reports with the user's id, locale and the whole user serialized to JSON by Gson,
     * then returns the same user so createIntent can put it straight into the extra.
     */
    private static User recordCrashlyticsUser(User user) {
        Crashlytics.setUserIdentifier(user.getPersonId());
        Crashlytics.setString("locale", user.getLocale());
        Crashlytics.setString("User", new Gson().toJson(user));

        return user;
    }

    /**
     * clazz lets each subclass's own createIntent reuse this, and the crash-report user is
     * recorded each time an intent is built, before the activity starts.
     */
    protected static Intent createIntent(Context context, Class<? extends UserBaseActivity> clazz, User user) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(Argument.USER, recordCrashlyticsUser(user));

        return intent;
    }

    @Override protected void initializeFields(Bundle bundle) {
        super.initializeFields(bundle);

        // When a bundle is given, the user saved by onSaveInstanceState under the same key is
        // taken from it.
        if (bundle != null) {
            user = bundle.getParcelable(Argument.USER);
        }

    }

    @Override protected void loadArguments(Bundle bundle) {
        // The user is read from the launch extras and pushed to the data manager only when no
        // saved user was restored, so a restored user is not set there again.
        if (user == null) {
            user = bundle.getParcelable(Argument.USER);
            ThiApplication.getInstance().getDataManager().setUser(user);
        }

        // A missing user is fatal here, which lets onResume, updateUser and the title code use it
        // without null checks.
        if (user == null) {
            throw new RuntimeException("User shouldn't be null");
        }
    }

    @Override protected void onResume() {
        super.onResume();

        this.changeLocale(user.getLocale());
    }

    /**
     * Expects a string such as "fr_CA", split on the underscore into language "fr" and country
     * "CA". A string without an underscore, like "fr", makes localeArray[1] throw after the
     * language is already set, giving "fr" with country "US". An empty string leaves the
     * configuration unchanged.
     */
    private void changeLocale(String localeString) {
        if (!StringUtils.isEmpty(localeString)) {

            // default to English US
            String language = "en";
            String country = "US";

            try {
                String[] localeArray = localeString.split("_");
                language = localeArray[0];
                country = localeArray[1];
            } catch (Exception exception) {
                Log.e("ChangeLocale", "", exception);
            }

            Locale locale = new Locale(language, country);
            // Both the JVM default and the base context's resource configuration are changed, so
            // later resource lookups use the user's locale.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override protected void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);

        outBundle.putParcelable(Argument.USER, user);
    }

    @Override protected void initializeViews() {
        this.updateColour(ThiApplication.getInstance().getColourSwatch());
        this.updateUser();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Both items are added in code and handle their own clicks; returning the super result
        // lets the base class decide whether the menu is shown.
        MenuItem settingsMenuItem = menu.add("Settings");

        settingsMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                launchSettings();
                return true;
            }
        });

        MenuItem logoutMenuItem = menu.add(R.string.common_logout);

        logoutMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AnalyticsHelper.logEvents("Logged Out").log();
                logout();
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // PhotoManager decides whether this result is a photo pick; any other result goes straight
        // to super.
        if (PhotoManager.canCaptureResults(requestCode, resultCode)) {
            PhotoManager photoManager = ThiApplication.getInstance().getPhotoManager();
            Observable<ProfilePicture.Response> photoManagerResult = photoManager.parseResults(getContentResolver(), getSignedInUser(), data);

            photoManagerResult.subscribe(new Subscriber<ProfilePicture.Response>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    if (NetworkUtils.isNetworkDown(throwable)) {
                        AndroidNetworkUtils.warnUserNetworkDown(UserBaseActivity.this);
                    } else if (!AndroidApiUtils.isApiErrorHandled(UserBaseActivity.this, throwable)) {
                        AndroidErrorUtils.log(throwable);
                        String errorMessageText = "There was a problem uploading that photo, try another photo.";
                        Toast.makeText(UserBaseActivity.this, errorMessageText, Toast.LENGTH_SHORT).show();
                    } else {
                        AndroidErrorUtils.log(throwable);
                    }
                }

                @Override
                public void onNext(ProfilePicture.Response response) {
                    // true marks the picture on the target as freshly updated.
                    updateUserPicture(response.getThumbUrl(), true);
                }
            });
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for confirmation before opening the picker; only the positive button calls
     * initiateProfileChange.
     */
    protected void onProfilePictureClick() {
        new MaterialDialog.Builder(this)
                .title(R.string.account_profile_picture_change)
                .content(R.string.mobile_profile_picture_change_text)
                .positiveText(R.string.common_okay)
                .negativeText(R.string.common_not_now)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        initiateProfileChange();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .cancelable(true)
                .show();
    }

    private void initiateProfileChange() {
        ThiApplication.getInstance().getPhotoManager().pickProfileImage(this);
    }

    protected abstract void updateColour(ColourSwatch colourSwatch);

    /**
     * Loads the stored photo with the updated flag off, sets the title when an action bar exists,
     * and makes the toolbar logo open the profile-picture dialog.
     */
    public void updateUser() {
        updateUserPicture(user.getPhoto(), false);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            updateTitle(actionBar);
        }

        Toolbar toolbar = getToolbar();

        if (toolbar != null) {
            View logoIcon = getToolbarLogoIcon(toolbar);
            logoIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onProfilePictureClick();
                }
            });
        }
    }

    public User getSignedInUser() {
        return user;
    }

    /**
     * The flag is set on the shared target before the load, so the most recent call decides it;
     * the bitmap ends up as the action-bar icon through ProfilePictureTarget.
     */
    public void updateUserPicture(String profilePictureUrl, boolean profileUpdated) {
        profilePictureTarget.setShowProfileUpdated(profileUpdated);
        ThiApplication.getInstance().getPhotoManager().loadProfilePicture(this, profilePictureUrl)
                .into(profilePictureTarget);
    }

    public void updateTitle(@NonNull ActionBar actionBar) {
        updateTitleWithUserName(actionBar, user);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Protected so a subclass can show a different title; the base uses the user's full name.
     */
    protected void updateTitleWithUserName(@NonNull ActionBar actionBar, @NonNull User user) {
        actionBar.setTitle(user.getFullName());
    }

    /**
     * Logs out through AuthenticatorApi built on the shared data manager, then replaces this
     * screen with the login screen through launchAndFinish.
     */
    private void logout() {
        AuthenticatorApi authApi = new AuthenticatorApi(this.dataManager);
        authApi.logout();

        launchAndFinish(LoginActivity.createIntent(this));
    }

    /**
     * Receives Picasso's loaded bitmap and sets it as the action-bar icon; the failure and
     * placeholder callbacks do nothing, so a failed load keeps whatever icon was there.
     */
    private class ProfilePictureTarget implements Target {

        public boolean showProfileUpdated;

        public void setShowProfileUpdated(boolean showProfileUpdated) {
            this.showProfileUpdated = showProfileUpdated;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setIcon(new BitmapDrawable(getResources(), bitmap));
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * The key is prefixed with the canonical class name and serves as both the intent extra and
     * the saved-state key.
     */
    private static class Argument {
        public static final String USER = TAG + ".USER";
    }
}
