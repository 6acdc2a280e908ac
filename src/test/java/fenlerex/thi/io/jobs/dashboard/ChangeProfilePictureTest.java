/*
 * Tests that change the profile picture from the dashboard and check both the screen and the
 * server. The first test writes a solid blue 40 by 40 JPEG to the cache directory, taps the
 * picture, and agrees in the dialog. It then answers the image picker with that file, waits for
 * blue in the toolbar picture, and compares the server's stored photo with the file's bytes. The
 * second test picks a text file named like a JPEG and expects the failure toasts, with the
 * server's photo left as it was. Native graphics mode lets the test read real pixel colours.
 */
package fenlerex.thi.io.jobs.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import stubserver.BackendServer;

/** Tap the profile picture, agree, pick an image; it is uploaded and shown in the toolbar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeProfilePictureTest extends DashboardSteps {

    /**
     * An opaque ARGB blue. It is compared with near, since JPEG compression shifts colours a
     * little.
     */
    private static final int BLUE = 0xff2050c0;

    @Test public void headerPictureUploadsThePickedImageAndShowsIt() throws IOException {
        String username = newAccount("Pia", "Picture");
        final DashboardActivity dashboard = logIn(username, "secret");
        File photo = new File(dashboard.getCacheDir(), "picked.jpg");
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[40 * 40];
        Arrays.fill(pixels, BLUE);
        // Fills all 1600 pixels, with a row stride of 40.
        image.setRGB(0, 0, 40, 40, pixels, 0, 40);
        ImageIO.write(image, "jpg", photo);

        tap(dashboard.findViewById(R.id.profile));
        pick(dashboard, photo);

        waitShowing("the new picture in the toolbar", () -> near(centreColour(toolbarProfilePicture(dashboard)), BLUE));
        JsonObject user = session(username, "secret");
        // The server must store exactly the bytes that were picked.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), bytes(user.get("photo").getAsString()));
    }

    @Test public void toolbarPictureFailedUploadShowsTheMessage() throws IOException {
        // The seed person's photo is read first, so the test can show that the failed upload
        // changed nothing.
        String before = session(BackendServer.SEED_USERNAME, BackendServer.SEED_PASSWORD).get("photo").getAsString();
        final DashboardActivity dashboard = logIn();
        File notAPicture = new File(dashboard.getCacheDir(), "notes.jpg");
        // The file has a .jpg name but holds text, so only its content can make the upload fail.
        Files.write(notAPicture.toPath(), "just some words".getBytes(StandardCharsets.UTF_8));

        tap(toolbarProfilePicture(dashboard));
        pick(dashboard, notAPicture);

        waitUntil("the failure message", () -> ShadowToast.showedToast("There was a problem uploading that photo, try another photo."));
        // The server's own rejection message is shown as a second toast.
        assertTrue(ShadowToast.showedToast("Please send a picture of yourself."));  // the server's answer
        assertEquals(before, session(BackendServer.SEED_USERNAME, BackendServer.SEED_PASSWORD).get("photo").getAsString());
    }

    /** Agrees to change the picture and answers the image picker with the file. */
    private static void pick(DashboardActivity dashboard, File file) {
        MaterialDialog question = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(dashboard.getString(R.string.mobile_profile_picture_change_text), question.getContentView().getText().toString());
        tap(question.getActionButton(DialogAction.POSITIVE));
        // The picker must ask for content of type image/jpeg.
        ShadowActivity.IntentForResult picker = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/jpeg", picker.intent.getType());
        // The result delivers the file's URI as if the user had picked it.
        shadowOf(dashboard).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
