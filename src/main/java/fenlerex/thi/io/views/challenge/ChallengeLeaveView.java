/*
 * Decision card that offers leaving the challenge. It is hidden until stateJoined and hidden again
 * by stateJoin; the layout and background come from its own resources.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.util.AttributeSet;

import fenlerex.thi.io.R;

public class ChallengeLeaveView  extends ChallengeDecisionView {

    public ChallengeLeaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden so nothing flashes before the first state call.
        setVisibility(GONE);
    }

    @Override
    public int layoutId() {
        return R.layout.view_challenge_leave;
    }

    @Override
    protected int drawableResId() {
        return R.drawable.bg_view_challenge_leave;
    }

    @Override
    public void stateJoin() {
        setVisibility(GONE);
    }

    @Override
    public void stateJoined() {
        setVisibility(VISIBLE);
    }
}
