package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ViewAnimator;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewAnimator;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import fenlerex.thi.io.JobTestBase;
import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.callbacks.ActivityTypeCallback;
import fenlerex.thi.io.network.logging.LoggingApi;
import fenlerex.thi.io.network.logging.LoggingApiInterface;
import fenlerex.thi.io.views.activity.logging.JournalItemEntryView;
import fenlerex.thi.io.views.challenge.ChallengeHeaderView;
import stubserver.BackendServer;

/**
 * Shared steps of the logging job tests: the way into a logging screen (a joined challenge's activity
 * row), the user's taps on its controls, the points the row shows after a refresh, and what the
 * server recorded for the seed user, read over HTTP with a session of the test's own.
 */
@Config(qualifiers = "h2000dp", shadows = LoggingTestBase.DeviceViewAnimator.class)   // tall: every list row laid out
public abstract class LoggingTestBase extends JobTestBase {
    /** The seed user's person id. */
    static final String SEED_PERSON = "101";
    /**
     * One server session per test process, logged in on first use, separate from the app's own
     * session.
     */
    private static String session;

    /** The challenges, opened from the dashboard's nav bar, once challenge 1's activity rows show. */
    static MainActivity openChallenges() {
        DashboardActivity dashboard = logIn();
        dashboard.findViewById(R.id.root_challenges).performClick();
        MainActivity main = openNext(dashboard, MainActivity.class);
        // The walk row exists only once challenge 1 has loaded, so later finds of its rows do not
        // race the load.
        waitFor("challenge rows", () -> main.findViewById(R.string.mobile_activity_walk) != null);
        return main;
    }

    /** Taps a challenge row and waits for the logging screen it opens. */
    static <T extends Fragment> T open(Activity activity, View tapped, Class<T> type) {
        tapped.performClick();
        // The fragment can be in the container before its view is created, so both are awaited.
        waitFor(type.getSimpleName(), () -> type.isInstance(entry(activity)) && entry(activity).getView() != null);
        return type.cast(entry(activity));
    }

    /** The screen in the activity's fragment container. */
    static Fragment entry(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment);
    }

    /** Waits until the logging screen has closed. */
    static void waitClosed(Fragment screen) {
        waitFor("screen closes", () -> !screen.isAdded());
    }

    /** Taps the action-bar item with this id or title. */
    static void tapMenu(Activity activity, Object idOrTitle) {
        // Settle first, so a pending menu rebuild has run before the items are read.
        settle();
        MenuBuilder menu = (MenuBuilder) ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // getItemId() is boxed to an Integer, so an id must be passed as an int and a title as
            // a String. Hidden items are skipped.
            if (item.isVisible() && (idOrTitle.equals(item.getItemId()) || idOrTitle.equals(String.valueOf(item.getTitle())))) {
                menu.performItemAction(item, 0);
                settle();
                return;
            }
        }
        throw new AssertionError("No action-bar item " + idOrTitle);
    }

    /** The action view of an action-bar item. */
    static View menuView(Activity activity, int id) {
        settle();
        return menuItem(activity, id).getActionView();
    }

    /** Types a number into a picker's field; the picker takes it when the field loses focus. */
    static void type(NumberPicker picker, int value) {
        // A NumberPicker's typed value lives in its inner EditText, the first one in the tree.
        EditText field = (EditText) views(picker, new ArrayList<View>()).stream()
                .filter(v -> v instanceof EditText).findFirst().get();
        // Setting text alone does not change the picker. Focus has to be gained and then lost for
        // it to take the value.
        field.requestFocus();
        field.setText(String.valueOf(value));
        field.clearFocus();
    }

    /** Taps the date row, sets the day in the picker that opens and presses OK; returns the last day the picker offers. */
    static Calendar pickDate(Activity activity, View dateRow, Calendar day) {
        dateRow.performClick();
        settle();
        // The picker dialog is found through its fragment's tag, not as the latest dialog.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("DatePickerDialog")).getDialog();
        DatePicker picker = (DatePicker) views(dialog.getWindow().getDecorView(), new ArrayList<View>()).stream()
                .filter(v -> v instanceof DatePicker).findFirst().get();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The picker's max date in millis, turned into a Calendar in the default time zone.
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(picker.getMaxDate());
        return last;
    }

    /**
     * Taps the refresh line of the challenge with the activity row (the app does not reload a
     * challenge after a log) and waits until the reloaded row shows the points.
     */
    static void waitRow(MainActivity main, int row, String points) {
        View old = main.findViewById(row), header = old;
        // Climbs from the activity row to the challenge header that holds the refresh line.
        while (!(header instanceof ChallengeHeaderView)) {
            header = (View) header.getParent();
        }
        tap(header.findViewById(R.id.view_challenge_header_refresh));
        // The row must be a new view. The old one still shows the stale points, so matching text
        // alone could pass before the reload.
        waitFor("the row shows " + points, () -> main.findViewById(row) != null && main.findViewById(row) != old
                && text(main.findViewById(row), R.id.points).equals(points));
    }

    /** Taps the form row with this label. */
    static void tapRow(View screen, String label) {
        row(screen, label).performClick();
        settle();
    }

    /** The value a form row shows. */
    static String rowValue(View screen, String label) {
        return text(row(screen, label), R.id.second);
    }

    private static View row(View screen, String label) {
        settle();
        for (View v : views(screen, new ArrayList<View>())) {
            // Only shown rows count, so a hidden row with the same label is skipped. The first
            // match in tree order wins.
            if (v instanceof JournalItemEntryView && v.isShown() && text(v, R.id.first).equals(label)) {
                return v;
            }
        }
        throw new AssertionError("No row " + label);
    }

    /** Picks an item by its text in the list of the dialog that shows; returns the texts it offered. */
    static List<String> choose(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Lists come from either a MaterialDialog or a platform AlertDialog.
        ListView list = dialog instanceof MaterialDialog ? ((MaterialDialog) dialog).getListView() : ((AlertDialog) dialog).getListView();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            offered.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        assertTrue(item + " in " + offered, offered.contains(item));
        // Position and id are both the index of the item text.
        list.performItemClick(null, offered.indexOf(item), offered.indexOf(item));
        settle();
        return offered;
    }

    /** Presses OK on the dialog that shows (a MaterialDialog). */
    static void ok() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    /** The custom view of the dialog that shows (a MaterialDialog). */
    static View dialogView() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
    }

    /**
     * Pre-order walk: each parent comes before its children, which sets the "first match" order
     * the helpers rely on.
     */
    static List<View> views(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** Like waitUntil, also letting layout and menu frames run. */
    static void waitFor(String what, Callable<Boolean> condition) {
        // Settles before each check, so layout passes and menu rebuilds the condition depends on
        // have run.
        waitUntil(what, () -> {
            settle();
            return condition.call();
        });
    }

    /** Today's (or this week's) total of a dashboard gauge as the server computes it. */
    static int total(String gauge) throws Exception {
        return fetch("/guidance.data/to-do/").getAsJsonObject("data").getAsJsonObject("toDo")
                .getAsJsonObject(gauge).get("current").getAsInt();
    }

    /** Servings of a food in the seed user's journal of the day: in one meal and serving, or (null) in any. */
    static int servings(Date day, String food, String meal, String serving) throws Exception {
        // The date is formatted in the default time zone, matching the day the app logs under.
        JsonObject meals = fetch("/nutritiondata/nutritious-journal?format=json&personId=" + SEED_PERSON + "&date="
                + new SimpleDateFormat("yyyy-MM-dd").format(day)).getAsJsonObject("data").getAsJsonObject("foodLogs").getAsJsonObject("meals");
        int sum = 0;
        for (Map.Entry<String, JsonElement> m : meals.entrySet()) {
            for (JsonElement f : m.getValue().getAsJsonObject().getAsJsonArray("foods")) {
                JsonObject entry = f.getAsJsonObject();
                // A null meal or serving matches any. The sum runs over every meal, so one food
                // across meals adds up.
                boolean match = entry.get("food_name").getAsString().equals(food) && (meal == null || m.getKey().equals(meal))
                        && (serving == null || entry.get("serving_unit").getAsString().equals(serving));
                sum += match ? entry.get("serving_size").getAsInt() : 0;
            }
        }
        return sum;
    }

    /** The seed user's summary profile on the server. */
    static JsonObject profile() throws Exception {
        return fetch("/summary.data").getAsJsonObject("summary").getAsJsonObject("profile");
    }

    /** A GET (or, with a form, a POST) to the server as the seed user. */
    static JsonObject fetch(String path, String... form) throws Exception {
        if (session == null) {
            session = serverLogIn(BackendServer.SEED_USERNAME, BackendServer.SEED_PASSWORD).get("sess").getAsString();
        }
        // Any form values make it a POST. Without them it is a GET.
        return serverCall(form.length > 0 ? "POST" : "GET", path, session, (Object[]) form).getAsJsonObject();
    }

    /**
     * Stands a recorder in for the app's logging endpoints: each call's request (its parameters)
     * is added to the list and answered as a success. {@link #realLoggingCalls()} undoes it.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> recordLoggingCalls() throws Exception {
        // Synchronized, since the app may call the proxy from a background thread while the test
        // reads the list.
        List<Map<String, String>> calls = Collections.synchronizedList(new ArrayList<Map<String, String>>());
        Object recorder = Proxy.newProxyInstance(LoggingApiInterface.class.getClassLoader(), new Class<?>[]{LoggingApiInterface.class},
                (proxy, method, args) -> {
                    Map<String, String> request = new HashMap<>();
                    // Calls taking a parameter map are recorded whole. The other form, with an id
                    // and a status, is stored under "id" and "status".
                    if (args[0] instanceof Map) {
                        request.putAll((Map<String, String>) args[0]);
                    } else {
                        request.put("id", String.valueOf(args[0]));
                        request.put("status", String.valueOf(args[1]));
                    }
                    calls.add(request);
                    // The same success JSON is parsed into whatever type the called method
                    // declares.
                    return new Gson().fromJson("{\"message\":\"Successfully logged\",\"status\":\"success\"}", method.getReturnType());
                });
        // A static field, so the receiver is null.
        loggingApi().set(null, recorder);
        return calls;
    }

    static void realLoggingCalls() throws Exception {
        loggingApi().set(null, null);
    }

    private static Field loggingApi() throws Exception {
        Field api = LoggingApi.class.getDeclaredField("api");
        api.setAccessible(true);
        return api;
    }

    /** A logging screen's listener whose calls the handler answers. */
    static ActivityTypeCallback listener(InvocationHandler handler) {
        return (ActivityTypeCallback) Proxy.newProxyInstance(ActivityTypeCallback.class.getClassLoader(),
                new Class<?>[]{ActivityTypeCallback.class}, handler);
    }

    /**
     * On a device ViewAnimator.showNext/showPrevious switch through setDisplayedChild, which the
     * app's SnitcherViewSwitcher overrides to announce the switch; Robolectric's shadow switches
     * without it.
     */
    @Implements(ViewAnimator.class)
    public static class DeviceViewAnimator extends ShadowViewAnimator {
        /**
         * Wraps past the last child: with 3 children, child 2 goes to 0.
         */
        @Implementation protected void showNext() {
            ((ViewAnimator) realView).setDisplayedChild((getDisplayedChild() + 1) % ((ViewAnimator) realView).getChildCount());
        }

        @Implementation protected void showPrevious() {
            int count = ((ViewAnimator) realView).getChildCount();
            ((ViewAnimator) realView).setDisplayedChild((getDisplayedChild() + count - 1) % count);
        }
    }
}
