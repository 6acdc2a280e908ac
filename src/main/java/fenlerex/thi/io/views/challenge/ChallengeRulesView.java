/*
 * Info card for the challenge rules. It takes the rules HTML from the challenge data, or a
 * fallback message when there are none, and hands it to ChallengeInfoView to display.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.ChallengeData;

public class ChallengeRulesView extends ChallengeInfoView {

    public ChallengeRulesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateData(ChallengeData challengeData) {
        super.updateData(challengeData);
        String rulesHtml = challengeData.getRulesHtml();
        // Both null and empty rules give the localized no-rules message, so the card never loads
        // an empty page.
        if (TextUtils.isEmpty(rulesHtml)) {
            rulesHtml = getContext().getString(R.string.mobile_no_rules_for_challenge);
        }
        setHtmlContent(rulesHtml);
    }

    @Override
    public int getTitleId() {
        return R.string.challenge_rules;
    }
}
