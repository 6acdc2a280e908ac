package fenlerex.thi.io.jobs.dashboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import fenlerex.thi.io.JobTestBase;
import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.views.dashboard.GaugeView;
import stubserver.BackendServer;

/** Shared steps of the dashboard tests: the dashboard's screen, and the server as a client sees it. */
abstract class DashboardSteps extends JobTestBase {

    /** The Google Fit stand-ins keep their state in statics: no consent and no steps. */
    @Before @After public void resetGoogleFit() {
        // These are statics, so this runs before and after each test, or one test's consent or
        // steps would reach the next.
        GoogleApiClient.setConsentGranted(false);
        Fitness.HistoryApi.clear();
    }

    /**
     * Logs in on the login screen as a person does and opens the dashboard it starts, keeping its
     * controller; {@code beforeOpen} runs between the two (e.g. to take the device offline).
     */
    protected static ActivityController<DashboardActivity> openDashboard(String username, String password, Runnable beforeOpen) {
        // The login screen's next intent is taken first, so the login itself runs before
        // beforeOpen changes anything.
        Intent next = nextStarted(submitLogIn(username, password), DashboardActivity.class);
        // This runs before setup, so an offline switch here is in place when the dashboard starts
        // its first loads.
        beforeOpen.run();
        // setup() runs create, start and resume, which is where the dashboard begins loading.
        return Robolectric.buildActivity(DashboardActivity.class, next).setup();
    }

    /**
     * Like waitUntil, but lets the clock run too: Picasso hands over loaded pictures in batches
     * after a delay, which the paused clock of the test would never reach.
     */
    protected static void waitShowing(String what, Callable<Boolean> condition) {
        waitUntil(what, () -> {
            // Each poll moves the main looper's clock 50 ms, so delayed posts such as Picasso's
            // batches are delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** The gauges on screen, in their order on the dashboard. */
    protected static List<GaugeView> gauges(DashboardActivity dashboard) {
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.dashboard_view);
        List<GaugeView> gauges = new ArrayList<>();
        // Only holders of laid-out positions exist. Positions off screen give null and are left
        // out, so a short screen hides gauges.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // Rows that are not gauges, such as the retry row, are skipped.
            if (holder != null && holder.itemView instanceof GaugeView) {
                gauges.add((GaugeView) holder.itemView);
            }
        }
        return gauges;
    }

    protected static String name(GaugeView gauge) {
        return text(gauge, R.id.activity_name);
    }

    protected static String progress(GaugeView gauge) {
        return text(gauge, R.id.activity_progress);
    }

    /** The gauge whose name contains the text, or null. */
    protected static GaugeView gauge(DashboardActivity dashboard, String nameText) {
        for (GaugeView gauge : gauges(dashboard)) {
            // The first gauge whose name contains the text wins, so the text must pick out one
            // gauge.
            if (name(gauge).contains(nameText)) {
                return gauge;
            }
        }
        return null;
    }

    /** The visible view described as "Profile picture" in the toolbar. */
    protected static ImageView toolbarProfilePicture(DashboardActivity dashboard) {
        ArrayList<View> views = new ArrayList<>();
        // The search is limited to the action bar, so a view elsewhere with the same description
        // is not picked.
        dashboard.findViewById(android.support.v7.appcompat.R.id.action_bar)
                .findViewsWithText(views, dashboard.getString(R.string.screen_profile_picture), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // This throws if the toolbar has no such view.
        return (ImageView) views.get(0);
    }

    /** The colour in the middle of what an image view shows, or 0 while it shows no bitmap. */
    protected static int centreColour(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            // Real colours come back with alpha forced to 0xff, so 0 can never match a shown
            // colour.
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Alpha is forced opaque so only RGB counts when colours are compared.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | 0xff000000;
    }

    /** Whether two colours differ by at most a few steps per channel (JPEG and scaling blur them). */
    protected static boolean near(int a, int b) {
        // Shifts 0, 8 and 16 cover blue, green and red; alpha is ignored.
        for (int shift = 0; shift < 24; shift += 8) {
            // The limit is 8 per channel: 0x30 against 0x38 is near, and 0x30 against 0x39 is not.
            if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    // ---- the server, as a client sees it

    /** A new account in the seed group; returns its user name (the password is "secret"). */
    protected static String newAccount(String firstName, String lastName) {
        // The account is registered with the seed access code, which puts it in the seed group.
        return registerAccount(BackendServer.SEED_ACCESS_CODE, "secret", firstName, lastName);
    }

    /** The "user" of a fresh server session of the account, with that session under "sess". */
    protected static JsonObject session(String username, String password) {
        // The login reply carries the session token and header images beside the user. They are
        // copied onto the user object so one object serves the later calls.
        JsonObject data = serverLogIn(username, password);
        JsonObject user = data.getAsJsonObject("context").getAsJsonObject("user");
        user.add("sess", data.get("sess"));
        user.add("mobileImage", data.get("mobileImage"));
        return user;
    }

    protected static JsonElement get(JsonObject session, String path) {
        // Each call authenticates with the token that session() stored under "sess".
        return serverCall("GET", path, session.get("sess").getAsString());
    }

    protected static JsonElement post(JsonObject session, String path, Object... params) {
        return serverCall("POST", path, session.get("sess").getAsString(), params);
    }

    /** The to-do items of the session's person, in the server's order. */
    protected static List<JsonObject> toDo(JsonObject session) {
        JsonObject data = get(session, "/guidance.data/to-do/").getAsJsonObject().getAsJsonObject("data");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement key : data.getAsJsonArray("order")) {
            items.add(data.getAsJsonObject("toDo").getAsJsonObject(key.getAsString()));
        }
        return items;
    }

    /** The session's to-do item of a type. */
    protected static JsonObject toDoItem(JsonObject session, String type) {
        for (JsonObject item : toDo(session)) {
            if (item.get("type").getAsString().equals(type)) {
                return item;
            }
        }
        // Failing here names the missing type, rather than handing back null to fail later.
        throw new AssertionError("No to-do item of type " + type);
    }

    /** The colour in the middle of an image the server serves. */
    protected static int serverImageColour(String path) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes(path)));
            // Alpha is forced opaque here as in centreColour, so the two colours can be compared
            // with near().
            return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) | 0xff000000;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The bytes of a file the server serves. */
    protected static byte[] bytes(String path) {
        try {
            // getInputStream throws IOException on an error status, which fails the test through
            // the unchecked wrapper.
            HttpURLConnection connection = (HttpURLConnection) new URL(server().url() + path).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
