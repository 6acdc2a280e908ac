package fenlerex.thi.io.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.activity.reporting.Food;

/**
 * Shows Food names, with every case-insensitive occurrence of the current search term wrapped in
 * <b> tags and rendered through Html.fromHtml. setSearchTerm calls clear() and then stores the
 * term and a compiled pattern. generateNewView builds a fresh row per item through
 * generateSearchSpannedText, and getView always delegates to it.
 */
public class FoodAdapter extends ListAdapter<Food> {
    private static final String START_TEXT = "<b>";
    private static final String END_TEXT = "</b>";

    private String searchTerm;
    private Pattern searchPattern;

    public FoodAdapter(Context context) {
        super(context);
    }

    @Override
    public View generateNewView(Food data) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_list_item_food, null);
        Spanned text = generateSearchSpannedText(data.getName());
        view.setText(text);
        return view;
    }

    /**
     * Worked example with term "p" on "Apple pie": the matches are (1,2), (2,3) and (6,7), and
     * they are processed as (6,7), (2,3), (1,2). Closing before opening within each pair gives
     * "A<b>p</b><b>p</b>le <b>p</b>ie".
     */
    private Spanned generateSearchSpannedText(String string) {
        Spanned spanned;

        // An empty name gives empty text. With no term set yet, the name is shown plain.
        if(TextUtils.isEmpty(string)) {
            spanned = new SpannedString("");
        } else if(searchPattern == null) {
            spanned = new SpannedString(string);
        } else {
            Matcher match = searchPattern.matcher(string);
            StringBuilder buffer = new StringBuilder(string);
            LinkedList<Pair<Integer, Integer>> queue = new LinkedList<>();

            // Matches are queued last-first so inserting tags keeps earlier offsets valid
            while (match.find()) {
                queue.add(0, new Pair<>(match.start(), match.end()));
            }

            for (Pair<Integer, Integer> matchingPair : queue) {
                int start = matchingPair.first;
                int end = matchingPair.second;

                buffer.insert(end, END_TEXT);
                buffer.insert(start, START_TEXT);
            }

            spanned = Html.fromHtml(buffer.toString());
        }

        return spanned;
    }

    @Override
    public View getView(Food item, View convertView, ViewGroup parent) {
        return generateNewView(item);
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        clear();

        this.searchTerm = searchTerm;
        // Pattern.quote makes characters such as '(' or '.' in the term match literally.
        this.searchPattern = Pattern.compile(Pattern.quote(searchTerm), Pattern.CASE_INSENSITIVE);
    }
}
