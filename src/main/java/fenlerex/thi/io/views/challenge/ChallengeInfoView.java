/*
 * Base for challenge cards that hold an HTML text, such as rules. When not yet joined, the HTML
 * shows inline in a WebView. Once joined, the card shrinks to its header and a chevron and becomes
 * tappable, and a tap hands the title and HTML to the callback. Subclasses give the title through
 * getTitleId and feed the HTML through setHtmlContent, usually from updateData.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.ChallengeData;

abstract class ChallengeInfoView extends LinearLayout implements ChallengeUiInterface {

    private ChallengeData challengeData;
    private TextView headerView;
    private View chevronView;
    private WebView webView;
    private String content;
    private View spaceView;

    public ChallengeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initialize calls layoutId and getTitleId here, before a subclass's constructor body and
        // field initializers run, so overrides must not read subclass fields.
        initialize();
    }

    private void initialize() {
        setBackgroundResource(R.drawable.bg_view_challenge_card);
        getContext().getResources().getDisplayMetrics();
        final View v = LayoutInflater.from(getContext()).inflate(layoutId(), this, true);
        connectViews(v);
        initializeViews();
    }

    @Override
    public void setCallback(final ChallengeUiCallback callback) {
        // content is read when the tap happens, not when the listener is set, so later
        // setHtmlContent calls show up in the callback.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is looked up again from getTitleId at each tap; together with the view
                // id it tells the receiver which card was tapped.
                callback.onChallengeUiClick(getId(), getContext().getString(getTitleId()), content, challengeData);
            }
        });
    }

    @Override
    public void updateData(ChallengeData challengeData) {
        this.challengeData = challengeData;
    }

    /**
     * Must be called before stateJoin, which passes content straight to loadDataWithBaseURL.
     */
    void setHtmlContent(String content) {
        this.content = content;
    }

    public abstract int getTitleId();

    @Override
    public void stateJoin() {
        // The joined state does not clear the WebView, so going back to join loads the content
        // again.
        setUiDisplayInline();
    }

    protected void setUiDisplayInline() {
        chevronView.setVisibility(View.GONE);
        webView.setVisibility(VISIBLE);
        spaceView.setVisibility(VISIBLE);
        // Inline mode turns off clicks so the card does not also fire the callback when the user
        // touches the shown HTML.
        setClickable(false);
        // Not loadData, which reads '%' and '#' in the HTML as URL syntax.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means a tapped link in the HTML never opens inside this small
                // WebView.
                return true;
            }
        });
    }

    @Override
    public void stateJoined() {
        setUiAsAction();
    }

    protected void setUiAsAction() {
        chevronView.setVisibility(VISIBLE);
        webView.setVisibility(GONE);
        spaceView.setVisibility(GONE);
        // setClickable(true) makes the listener from setCallback respond only in this collapsed
        // mode.
        setClickable(true);
    }

    @Override
    public int layoutId() {
        return R.layout.view_challenge_info;
    }

    @Override
    public void connectViews(View v) {
        headerView = (TextView) v.findViewById(R.id.challenge_info_header);
        chevronView = v.findViewById(R.id.challenge_info_chevron);
        spaceView = v.findViewById(R.id.challenge_info_spacing);
        webView = (WebView) v.findViewById(R.id.challenge_info_web_view);
    }

    @Override
    public void initializeViews() {
        // A title id of 0 or less means there is no title, and the layout's own header text is
        // kept.
        if (!isInEditMode() && getTitleId() > 0) {
            headerView.setText(getTitleId());
        }
    }

    /**
     * Lets a subclass show a text that comes from data instead of a string resource.
     */
    protected void setHeaderText(String headerText) {
        headerView.setText(headerText);
    }
}
