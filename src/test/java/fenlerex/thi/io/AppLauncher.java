/*
 * Runs one Robolectric test that drives the app by hand. It resolves the launcher activity from
 * the package manager and builds it. It then keeps idling the main looper and opens each activity
 * that gets started, until three seconds pass with no new one. Finally it walks the last
 * activity's view tree to print its shown texts and draws that tree into a PNG file.
 */
package fenlerex.thi.io;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, as the README says (not part of the test run): launches the
 * manifest's MAIN / LAUNCHER activity under Robolectric against the server named by
 * -Dthi.endpoint, follows the screens it opens until the app is idle, prints the activity that
 * shows with its visible texts and saves a screenshot in target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.class.getPackage().getName());
        // Setting the package restricts resolution to this app's own MAIN and LAUNCHER activity.
        // The same intent is then handed to that activity when it is built.
        String launcher = ThiApplication.getInstance().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = start(launcher, intent);
        long quietSince = System.currentTimeMillis();
        // The three-second window restarts whenever a new activity opens, so a chain of activities
        // that each start the next is followed to its end. Each pass idles the looper and then
        // sleeps 50 ms so background replies can arrive.
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next.getComponent().getClassName(), next);
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        printTexts(root);
        // The decor view's current width and height set the screenshot size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(String className, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // isShown is false for any view with a hidden ancestor, so returning here skips whole
        // hidden subtrees. TextViews with empty text are not printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
