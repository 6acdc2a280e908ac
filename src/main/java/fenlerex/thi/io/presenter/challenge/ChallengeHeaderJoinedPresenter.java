/*
 * Builds header text for a challenge the user has joined: a countdown to its end date and an HTML
 * placement line. The countdown takes one of three forms, chosen from the day count: several days,
 * a single day, or today for zero or fewer days. Each form nests its phrase as the second
 * placeholder of the "ends" template. For placement, the rank and value are wrapped in bold tags
 * before Html.fromHtml turns them into styled text.
 */
package fenlerex.thi.io.presenter.challenge;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.squareup.phrase.Phrase;

import java.util.Date;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.challenge.summary.Perspective;
import fenlerex.thi.io.utils.AndroidDateUtils;

public class ChallengeHeaderJoinedPresenter {

    public ChallengeHeaderJoinedPresenter() {
    }

    public String generateChallengeEndText(Context context, Date endDate) {
        String result = "";
        int daysTill = AndroidDateUtils.daysBetween(endDate);
        // If daysBetween returns 5, this branch fills in 5 with the plural days word; a count of
        // exactly 1 takes the singular branch below.
        if (daysTill > 1) {
            String inString = Phrase.from(context, R.string.mobile_challenge_ends_in)
                    .put("1", daysTill)
                    .put("2", context.getString(R.string.common_days))
                    .format().toString();
            // Placeholder "1" is filled with an empty string. That can leave a double space in the
            // text, which the other branches reduce to one.
            result = Phrase.from(context, R.string.mobile_challenge_ends)
                    .put("1", "")
                    .put("2", inString)
                    .format().toString();

        } else if (daysTill == 1) {
            String inString = Phrase.from(context, R.string.mobile_challenge_ends_in)
                    .put("1", daysTill)
                    .put("2", context.getString(R.string.common_day))
                    .format().toString().replace("  ", " ");
            result = Phrase.from(context, R.string.mobile_challenge_ends)
                    .put("1", "")
                    .put("2", inString)
                    .format().toString().replace("  ", " ");
        } else {
            // A count of zero or less lands here and shows the "today" text in place of a number.
            result = Phrase.from(context, R.string.mobile_challenge_ends)
                    .put("1", "")
                    .put("2", context.getString(R.string.common_today))
                    .format().toString().replace("  ", " ");
        }

        return result;
    }

    public Spanned generatePlacementHtml(Context context, Perspective perspective) {
        // The rank and formatted value are inserted as they are inside the <b> markers, which
        // Html.fromHtml then renders in bold.
        String placementString = Phrase.from(context, R.string.challenge_you_are_in_x_with_y_points)
                .put("place", "<b>RANK</b>".replace("RANK", perspective.getRank()))
                .put("points", "<b>VALUE</b>".replace("VALUE", perspective.getFormattedValue()))
                .format()
                .toString();

        return Html.fromHtml(placementString);
    }


}
