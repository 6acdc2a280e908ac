package fenlerex.thi.io.jobs.program;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import fenlerex.thi.io.JobTestBase;
import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.activities.ProgramActivity;
import fenlerex.thi.io.views.programs.ProgramView;
import stubserver.BackendServer;

/** Shared steps of the program job tests: the program screen, its pages and the server's view of a person. */
abstract class ProgramJobBase extends JobTestBase {

    /** Taps Programs in the dashboard's nav bar and opens the program screen. */
    static ProgramActivity openPrograms(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.root_programs).performClick();
        return openNext(dashboard, ProgramActivity.class);
    }

    /** Waits until the pager shows pages with these titles, in this order from left to right. */
    static void waitForPages(final ViewGroup pager, final String... titles) {
        waitUntil("pages " + Arrays.toString(titles), () -> pager.isShown() && Arrays.asList(titles).equals(titles(pager)));
    }

    /** The headers' titles of the pager's pages, from left to right. */
    static List<String> titles(ViewGroup pager) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ProgramView) {
                pages.add(pager.getChildAt(i));
            }
        }
        pages.sort(Comparator.comparingInt(View::getLeft));
        List<String> titles = new ArrayList<>();
        for (View page : pages) {
            titles.add(text(page, R.id.program_title));
        }
        return titles;
    }

    /** The pager's page whose header shows this text in the view with this id, or null. */
    static ProgramView page(ViewGroup pager, int id, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof ProgramView && text.equals(text(child, id))) {
                return (ProgramView) child;
            }
        }
        return null;
    }

    /** The texts of a group's text views, in child order (a tab strip's previous, current and next title). */
    static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) group.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /** The HTML the page's content card (or, with the description card's id, that card) shows. */
    static String html(View page, int cardId) {
        WebView content = (WebView) page.findViewById(cardId).findViewById(R.id.content);
        return shadowOf(content).getLastLoadDataWithBaseURL().data;
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Registers a new account in the seed group with the access code; returns its username (password "walk"). */
    static String registerFreshAccount() {
        return registerAccount(BackendServer.SEED_ACCESS_CODE, "walk", "Pat", "Moss");
    }

    /** The list ("active", "available" or "completed") the server puts the named program in for this person. */
    static String serverListOf(String username, String password, String programName) {
        String session = serverLogIn(username, password).get("sess").getAsString();
        JsonObject lists = serverCall("GET", "/guidance.data/program-member", session).getAsJsonObject().getAsJsonObject("data");
        for (Map.Entry<String, JsonElement> list : lists.entrySet()) {
            for (JsonElement program : list.getValue().getAsJsonArray()) {
                if (programName.equals(program.getAsJsonObject().get("name").getAsString())) {
                    return list.getKey();
                }
            }
        }
        return null;
    }
}
