/*
 * Base class for video player fragments, plus the factory that picks one. newInstance checks the
 * URL, chooses a VimeoFragment or a YoutubeFragment by provider, and gives it the URL and id as
 * arguments. Subclasses supply the layout and view setup through the UiInterface methods, which
 * onCreateView calls in a fixed order before populateViews. The nested VideoFragmentAction lets
 * callers start loading without knowing the concrete type.
 */
package fenlerex.thi.io.fragments.media;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.net.MalformedURLException;
import java.net.URL;

import fenlerex.thi.io.common.utils.VideoUtils;
import fenlerex.thi.io.managers.AnalyticsHelper;
import fenlerex.thi.io.views.UiInterface;

public abstract class VideoFragment extends Fragment implements UiInterface {

    @Nullable
    public static Fragment newInstance(VideoUtils.SubType videoType) {
        Bundle args = new Bundle();
        Fragment returnVideoFragment = null;
        String id = videoType.getId();
        // Only a well-formed URL yields a fragment
        try {
            new URL(videoType.getUrl());
        } catch (MalformedURLException e) {
            return returnVideoFragment;
        }

        // NONE leaves the result null but still logs the analytics event below, whereas a
        // malformed URL returns before any logging.
        switch (videoType.getProvider()) {
            case VIMEO:
                returnVideoFragment = new VimeoFragment();
                break;
            case YOUTUBE:
                returnVideoFragment = new YoutubeFragment();
                break;
            case NONE:
                returnVideoFragment = null;
                break;
        }

        if (returnVideoFragment != null) {
            // VimeoFragment reads the "URL" key and YoutubeFragment reads "id". Both keys are set
            // whichever player is chosen.
            args.putString("URL", videoType.getUrl());
            args.putString("id", id);
            returnVideoFragment.setArguments(args);
        }

        AnalyticsHelper.logEvents("Watched Video")
                .put("Video Provider", videoType.getProvider().name())
                .put("Video Url", videoType.getUrl())
                .put("Video Id", id)
                .log();

        return returnVideoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as the saved playback position across
        // configuration changes like rotation.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(layoutId(), container, false);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the root view, so taps don't fall through
                // to views behind the player.
                return true;
            }
        });
        // connectViews must run before initializeViews, which uses the views it finds.
        connectViews(v);
        initializeViews();

        populateViews();

        return v;
    }

    protected abstract void populateViews();

    public interface VideoFragmentAction {

        public void load();
    }


}
