/*
 * Formats a sentence describing a food entry from a string template with four numbered
 * placeholders: meal, serving count, serving size and food. update fills the template through
 * Phrase and finds the first occurrence of each value in the result. It then builds a Spannable
 * from the HTML-parsed text and sets a large text appearance over those ranges. setFood stores a
 * Food and reruns update.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.phrase.Phrase;

import java.util.HashMap;
import java.util.Map;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.activity.reporting.Food;

public class FoodJournalTextView extends TextView {

    /**
     * Shows the full text of whichever TextView was clicked as a short toast, not just the clicked
     * part.
     */
    private ClickableSpan mealClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            TextView textWidget = (TextView) widget;
            CharSequence text = textWidget.getText();
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    };

    private Food food;

    public FoodJournalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFood(Food food) {
        this.food = food;
        update();
    }

    /**
     * Returns the half-open range of the first match: for "two" in "eat two", start is 4 and end
     * is 7. A missing match gives start -1 and end find.length() - 1.
     */
    private Pair<Integer, Integer> getStartAndEndFromString(String source, String find) {
        int start = source.indexOf(find);
        int end = start + find.length();
        return new Pair<Integer, Integer>(start, end);
    }

    public void update() {
        String meal = "Breakfast";
        String serving = "two";
        String servingSize = "100g";
        String food = "Strawberries";

        // Keys "1" to "4" must match the placeholder names in the template, because Phrase throws
        // if a key is absent from the template or a placeholder is left without a value.
        String updateText = Phrase.from(getResources(), R.string.mobile_nutrition_phrase_template)
                .put("1", meal)
                .put("2", serving)
                .put("3", servingSize)
                .put("4", food)
                .format()
                .toString();


        // Keyed by the value text, so two equal values would share one entry and one range.
        HashMap<String, Pair<Integer, Integer>> spanMap = new HashMap<>();
        spanMap.put(serving, getStartAndEndFromString(updateText, serving));

        spanMap.put(servingSize, getStartAndEndFromString(updateText, servingSize));
        spanMap.put(food, getStartAndEndFromString(updateText, food));
        spanMap.put(meal, getStartAndEndFromString(updateText, meal));

        TextAppearanceSpan tas = new TextAppearanceSpan(getContext(), android.R.style.TextAppearance_Large);
        Spannable spannable = new SpannableString(Html.fromHtml(updateText));
        for(Map.Entry<String, Pair<Integer, Integer>> entry : spanMap.entrySet()) {
            String key = entry.getKey();
            Pair<Integer, Integer> indicies = entry.getValue();

            spannable.setSpan(tas, indicies.first, indicies.second, 0);
        }
    }

    private void splitSpan(SpannedString span, String stringToConvert) {
        String spanString = span.toString();
        int index = spanString.indexOf(stringToConvert);
        int length = stringToConvert.length();

    }

}
