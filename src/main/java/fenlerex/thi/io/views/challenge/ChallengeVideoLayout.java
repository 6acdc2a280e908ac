/*
 * Row of video placeholders built from the video links found in the program's HTML content. Each
 * link that parses as a URL becomes a black placeholder with a thumbnail, and tapping it asks the
 * callback to play that video's subtype. The card is hidden before joining and shown after.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import fenlerex.thi.io.common.managers.HtmlManager;
import fenlerex.thi.io.common.utils.VideoUtils;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.views.VideoPlaceholderView;

public class ChallengeVideoLayout extends LinearLayout implements ChallengeUiInterface {

    private ChallengeUiCallback callback;

    public ChallengeVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(ChallengeUiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void updateData(ChallengeData challengeData) {
        String content = challengeData.getSummary().getProgram().getContent();
        updateWithHtmlContent(content);
    }

    public void updateWithHtmlContent(String content) {
        // Old placeholders are removed first, so repeated updates do not pile up duplicates.
        removeAllViews();
        if (TextUtils.isEmpty(content)) {
            // Empty content hides the row. Non-empty content does not set it visible here;
            // stateJoined does that.
            setVisibility(GONE);
        } else {
            HtmlManager htmlManager = new HtmlManager(content);
            ArrayList<String> videoUrls = htmlManager.getVideoUrls();
            for (String url : videoUrls) {
                View view = createImageViewForVideo(url);
                if (view != null) {
                    addView(view);
                }
            }
        }
    }

    @Nullable
    private View createImageViewForVideo(final String videoUrl) {
        // The click listener asks for its own URL's subtype again when tapped.
        final VideoUtils.SubType videoType = VideoUtils.whichSubtypeForUrl(videoUrl);
        URL url = null;
        try {
            url = new URL(videoUrl);
        } catch (MalformedURLException e) {
        }
        // A malformed link gives null, and updateWithHtmlContent skips it, so one bad link does
        // not stop the rest from showing.
        if (url == null) {
            return null;
        }
        VideoPlaceholderView videoPlaceholderView = new VideoPlaceholderView(getContext());
        videoPlaceholderView.setBackgroundColor(getResources().getColor(android.R.color.black));
        videoPlaceholderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback can still be missing if a placeholder is tapped before setCallback;
                // then the tap does nothing.
                if (callback != null) {
                    callback.onVideoRequested(VideoUtils.whichSubtypeForUrl(videoUrl));
                }
            }
        });
        videoPlaceholderView.setVideoThumbnail(videoType, url);
        return videoPlaceholderView;
    }

    @Override
    public void stateJoin() {
        setVisibility(GONE);
    }

    @Override
    public void stateJoined() {
        setVisibility(VISIBLE);
    }

    @Override
    public int layoutId() {
        // 0 means nothing is inflated; every child is built in code by updateWithHtmlContent.
        return 0;
    }

    @Override
    public void connectViews(View v) {

    }

    @Override
    public void initializeViews() {

    }
}
