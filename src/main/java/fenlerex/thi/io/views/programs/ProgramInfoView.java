/*
 * Card that renders a program's HTML in a WebView. updateProgram asks the overridable
 * contentToDisplay and shouldHide hooks what to show and when to hide. Subclasses such as
 * ProgramDescriptionView can therefore change the text source without touching the layout or the
 * loading.
 */
package fenlerex.thi.io.views.programs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.common.managers.HtmlManager;
import fenlerex.thi.io.models.challenge.Program;

public class ProgramInfoView extends RelativeLayout implements ProgramUi {
    @InjectView(R.id.title)
    TextView titleView;

    @InjectView(R.id.content)
    WebView contentView;

    public ProgramInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    private void initialize() {
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_medium);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.bg_view_challenge_card);
        LayoutInflater.from(getContext()).inflate(R.layout.view_program_info, this, true);

        ButterKnife.inject(this);
    }

    protected String contentToDisplay(Program program) {
        return program.getContent();
    }

    protected boolean shouldHide(Program program) {
        return TextUtils.isEmpty(program.getContent());
    }

    @Override
    public void updateProgram(Program program) {
        // Read before the hide check, though it is only used once the card is known to be shown.
        String content = contentToDisplay(program);

        if (shouldHide(program)) {
            setVisibility(GONE);
            return;
        }

        // Set back to VISIBLE because the same view may have been hidden for an earlier program.
        setVisibility(VISIBLE);

        HtmlManager htmlManager = new HtmlManager(content);
        // The HtmlManager result, not the raw text, is what reaches the WebView.
        content = htmlManager.stripForWebView();

        // Not loadData, which reads '%' and '#' in the HTML as URL syntax.
        contentView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        // Returning true keeps link taps in the content from navigating the WebView away from the
        // loaded text.
        contentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }
}
