// Stand-in for the Phrase text-templating library (com.squareup.phrase.Phrase). The versions
// registries serve reject the keys the app uses, digit and camelCase keys such as {1} and
// {timeUnit}, so the project carries this replacement.
package com.squareup.phrase;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills {key} placeholders of a pattern; keys are letters, digits and '_'. Every key in the
 * pattern needs a value; values for keys the pattern lacks are ignored.
 */
public final class Phrase {

    private static final Pattern KEY = Pattern.compile("\\{([A-Za-z0-9_]+)\\}");

    private final CharSequence pattern;
    private final Map<String, CharSequence> values = new HashMap<>();

    private Phrase(CharSequence pattern) {
        this.pattern = pattern;
    }

    public static Phrase from(View view, int patternResourceId) {
        return from(view.getResources(), patternResourceId);
    }

    public static Phrase from(Context context, int patternResourceId) {
        return from(context.getResources(), patternResourceId);
    }

    public static Phrase from(Resources resources, int patternResourceId) {
        return from(resources.getText(patternResourceId));
    }

    public static Phrase from(CharSequence pattern) {
        return new Phrase(pattern);
    }

    public Phrase put(String key, CharSequence value) {
        if (value == null) {
            throw new IllegalArgumentException("Null value for '" + key + "'");
        }
        // Unlike the Phrase library, whose put throws IllegalArgumentException for a key missing
        // from the pattern, this stub stores any key, and format ignores the unused ones.
        values.put(key, value);
        return this;
    }

    public Phrase put(String key, int value) {
        return put(key, Integer.toString(value));
    }

    /**
     * The pattern with every placeholder replaced, keeping the pattern's styling.
     *
     * @throws IllegalArgumentException if a key in the pattern has no value
     */
    public CharSequence format() {
        SpannableStringBuilder result = new SpannableStringBuilder(pattern);
        Matcher matcher = KEY.matcher(pattern);
        int shift = 0;
        while (matcher.find()) {
            CharSequence value = values.get(matcher.group(1));
            if (value == null) {
                throw new IllegalArgumentException("Missing value for '" + matcher.group(1) + "'");
            }
            result.replace(matcher.start() + shift, matcher.end() + shift, value);
            shift += value.length() - (matcher.end() - matcher.start());
        }
        return result;
    }

    public void into(TextView textView) {
        textView.setText(format());
    }
}
