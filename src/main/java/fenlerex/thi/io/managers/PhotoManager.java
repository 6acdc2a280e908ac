/*
 * Builds Picasso requests for remote photos and profile pictures, starts the system picker for a
 * new profile image and uploads the image that was picked. URLs that begin with a slash get the
 * settings endpoint put in front of them. An empty profile URL falls back to the bundled default
 * drawable. The small profile variant is cropped to a circle at action-bar icon size. The upload
 * opens the picked content, wraps it as a TypedPhoto and sends it with the user, with the work
 * done on a new thread and the result delivered on the Android main thread.
 */
package fenlerex.thi.io.managers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.InputStream;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.UserBaseActivity;
import fenlerex.thi.io.common.utils.StringUtils;
import fenlerex.thi.io.model.TypedPhoto;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.network.api.ThiApi;
import fenlerex.thi.io.network.models.ProfilePicture;
import fenlerex.thi.io.network.settings.Settings;
import fenlerex.thi.io.photo.transforms.CircleTransformation;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoManager {

    private static final String DEMO_PROFILE_URL = "https://images.example/demo/profile_s.jpg";
    public static final int REQUEST_PHOTO_MANAGER_PROFILE = 100;
    private static final String ACCEPTED_IMAGE_MIME = "image/jpeg";

    /**
     * Icon size in density-independent pixels; loadProfilePicture converts it to pixels.
     */
    private static final int DP_ACTION_BAR_ICON = 32;

    private String endpoint;

    public PhotoManager(Settings settings){
        this.endpoint = settings.getEndpoint();
    }

    /**
     * True only for a successful result carrying the request code that pickProfileImage uses.
     */
    public static boolean canCaptureResults(int request, int result) {
        return Activity.RESULT_OK == result && REQUEST_PHOTO_MANAGER_PROFILE == request;
    }

    public RequestCreator loadPicture(Context context, String url) {
        // Example: "/photos/1.jpg" becomes the endpoint followed by "/photos/1.jpg"; absolute URLs
        // are passed through unchanged.
        if(url.startsWith("/")) {
            url = endpoint + url;
        }
        return loadRawPicture(context, url);
    }

    public RequestCreator loadRawPicture(Context context, String url) {
        return Picasso.with(context).load(url);
    }

    public RequestCreator loadProfilePicture(Context context, String photoUrl) {
        return loadProfilePicture(context, context.getResources().getDisplayMetrics(), photoUrl);
    }

    public RequestCreator loadProfilePicture(Context context, DisplayMetrics displayMetrics, String photoUrl) {
        // applyDimension multiplies by the display density and the cast truncates: 32 dp at
        // density 1.5 gives 48 px, and at 2.0 gives 64 px.
        int actionBarIconPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_ACTION_BAR_ICON,
                                                displayMetrics);

        RequestCreator request;
        if (StringUtils.isEmpty(photoUrl)) {
            request = loadDefaultProfilePicture(context);
        } else {
            request = loadPicture(context, photoUrl);
        }

        // The circle crop and resize are applied to the default drawable as well as to loaded
        // pictures.
        request.transform(new CircleTransformation())
               .resize(actionBarIconPx, actionBarIconPx);

        return request;
    }

    /**
     * Returns the request with no transform or resize, so the caller decides how it is sized.
     */
    public RequestCreator loadLargeProfilePicture(Context context, String photoUrl, int dp) {

        RequestCreator request;
        if (StringUtils.isEmpty(photoUrl)) {
            request = loadDefaultProfilePicture(context);
        } else {
            request = loadPicture(context, photoUrl);
        }

        return request;
    }

    public RequestCreator loadDefaultProfilePicture(Context context) {
        return Picasso.with(context)
                .load(R.drawable.ic_default_profile);
    }

    public void pickProfileImage(UserBaseActivity userBaseActivity) {
        Intent pickIntent = new Intent();
        // The picker offers only content of this MIME type.
        pickIntent.setType(ACCEPTED_IMAGE_MIME);
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);

        userBaseActivity.startActivityForResult(pickIntent, REQUEST_PHOTO_MANAGER_PROFILE);
    }

    /**
     * Expects the data of a result that canCaptureResults accepted; data.getData() supplies the
     * picked image's Uri.
     */
    public Observable<ProfilePicture.Response> parseResults(ContentResolver contentResolver, User user, Intent data) {
        return uploadProfilePicture(contentResolver, user, data);
    }

    private Observable<ProfilePicture.Response> uploadProfilePicture(final ContentResolver contentResolver, final User user, Intent pictureData) {
        // The event is logged when the observable is built, before anything subscribes or uploads.
        AnalyticsHelper.logEvent("Updated Profile Photo");

        Uri uri = pictureData.getData();
        // subscribeOn(Schedulers.newThread()) runs the open, the wrapping and the blocking upload
        // off the main thread; observeOn delivers the response or error on the main thread.
        return Observable.just(uri)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<Uri, InputStream>() {
                    @Override
                    public InputStream call(Uri uri) {
                        InputStream in = null;
                        try {
                            in = contentResolver.openInputStream(uri);
                        } catch (Exception e) {
                            // A failed open ends the upload with this error.
                            throw Exceptions.propagate(e);
                        }
                        return in;
                    }
                })
                .map(new Func1<InputStream, TypedPhoto>() {
                    @Override
                    public TypedPhoto call(InputStream inputStream) {
                        return new TypedPhoto(inputStream);
                    }
                })
                .map(new Func1<TypedPhoto, ProfilePicture.Response>() {
                    @Override
                    public ProfilePicture.Response call(TypedPhoto typedPhoto) {
                        // The upload call runs synchronously on the background thread and its
                        // response becomes the observable's single item.
                        return ThiApi.getInstance()
                                .getApi()
                                .uploadProfilePhoto(new ProfilePicture.Request(user, typedPhoto));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
