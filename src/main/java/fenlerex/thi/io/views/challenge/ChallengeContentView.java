/*
 * An info section, laid out vertically, that shows a challenge program's resource title and HTML
 * content, plus a video layout. It is hidden in the join state and shown inline in the joined
 * state. The video layout, found in connectViews, receives the same callback and challenge data as
 * this view.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import fenlerex.thi.io.R;
import fenlerex.thi.io.common.managers.HtmlManager;
import fenlerex.thi.io.models.ChallengeData;

public class ChallengeContentView extends ChallengeInfoView
{
  private ChallengeVideoLayout challengeVideoLayout;

  public ChallengeContentView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  public int layoutId() {
    return R.layout.view_challenge_content;
  }

  /**
   * Depends on connectViews having already set challengeVideoLayout; if it has not, this line
   * throws NullPointerException.
   */
  public void setCallback(ChallengeUiInterface.ChallengeUiCallback callback) {
    super.setCallback(callback);

    this.challengeVideoLayout.setCallback(callback);
  }

  public void connectViews(View view) {
    super.connectViews(view);

    this.challengeVideoLayout = (ChallengeVideoLayout) view.findViewById(R.id.challenge_video_layout);
  }

  /**
   * The video layout is updated before the empty check, so it gets the data even when this section
   * is hidden. The section hides only when both title and content are null or empty. Otherwise the
   * content is passed through HtmlManager.stripForWebView before it is displayed.
   */
  public void updateData(ChallengeData challengeData)
  {
    this.challengeVideoLayout.updateData(challengeData);

    String title = challengeData.getSummary().getProgram().getResourceTitle();
    String content = challengeData.getSummary().getProgram().getContent();

    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
      setVisibility(View.GONE);
    } else {
      setHeaderText(title);
      HtmlManager htmlManager = new HtmlManager(content);
      setHtmlContent(htmlManager.stripForWebView());
    }
  }

  public void stateJoin()
  {
    setVisibility(View.GONE);
  }

  public void stateJoined()
  {
    setUiDisplayInline();
  }

  /**
   * Android never assigns 0 as a resource id, so this returns no title string resource.
   */
  public int getTitleId()
  {
    return 0;
  }
}
