/*
 * Plays a Vimeo video in a VideoView, and nothing plays until load() is called. load() parses the
 * "URL" argument and asks VimeoApi for the video config; the result resizes the view and sets the
 * stream URI. When the media player is prepared, the controller is attached, playback seeks to the
 * saved position and starts, and the spinner is hidden. onPause stores the position, and onResume
 * sets the URI again, which leads to another prepare and a seek back to that position.
 */
package fenlerex.thi.io.fragments.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import java.net.MalformedURLException;
import java.net.URL;

import fenlerex.thi.io.R;
import fenlerex.thi.io.common.utils.VideoUtils;
import fenlerex.thi.io.network.api.video.VimeoApi;
import fenlerex.thi.io.network.media.VimeoVideoConfig;
import fenlerex.thi.io.utils.AndroidViewUtils;

import rx.Subscription;
import rx.functions.Action1;

public class VimeoFragment extends VideoFragment implements MediaPlayer.OnPreparedListener, VideoFragment.VideoFragmentAction, MediaPlayer.OnCompletionListener {


    private VideoView videoView;
    private MediaController mediaController;
    private View loadingView;

    private Uri videoUri;
    private Subscription subscription;

    /**
     * Milliseconds from VideoView.getCurrentPosition. It stays 0 until the first pause, so the
     * first start is from the beginning.
     */
    private int videoPosition = 0;

    @Override
    public int layoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void connectViews(View v) {
        videoView = (VideoView) v.findViewById(R.id.video_view);
        loadingView = (ProgressBar) v.findViewById(R.id.loading_view);
        mediaController = new MediaController(getActivity());
    }

    @Override
    public void initializeViews() {
        // The spinner stays visible from view creation until onPrepared, which includes the time
        // spent fetching the config.
        loadingView.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
    }

    @Override
    public void load() {
        // A missing argument gives an empty string, which fails to parse as a URL, so no config is
        // requested.
        String urlString = getArguments().getString("URL", "");
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url != null) {
            loadVimeoUrl(url);
        }
    }

    @Override
    protected void populateViews() {

    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
        // Read after pausing so the stored position is where playback stopped.
        videoPosition = videoView.getCurrentPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoUri is null until the config has loaded, so before that there is nothing to
        // restore.
        if(videoUri != null) {
            videoView.setVideoURI(videoUri);
            videoView.resume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The check skips the pause while no view has been created.
        if(hidden && videoView !=null) {
            videoView.pause();
        }
    }

    private void loadVimeoUrl(URL vimeoUrl) {
        String vimeoId = VideoUtils.getVimeoId(vimeoUrl);
        // The callbacks touch the views, so onDestroy cancels the request.
        subscription = VimeoApi.getInstance().getVideoConfig(vimeoId).subscribe(new Action1<VimeoVideoConfig>() {
            @Override
            public void call(VimeoVideoConfig vimeoVideoConfig) {
                adjustSize(vimeoVideoConfig.getSize());
                loadVideoConfig(Uri.parse(vimeoVideoConfig.getVideoUrl()));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failure only shows a short toast, and the spinner stays visible.
                Toast.makeText(getActivity(), R.string.mobile_video_load_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Null when no config was requested.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void adjustSize(int[] size) {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        // size[0] becomes the height and size[1] the width, each converted with dpToPx before
        // being set.
        layoutParams.height = AndroidViewUtils.dpToPx(getActivity(), size[0]);
        layoutParams.width = AndroidViewUtils.dpToPx(getActivity(), size[1]);
        videoView.setLayoutParams(layoutParams);
    }

    private void loadVideoConfig(Uri videoUri) {
        this.videoUri = videoUri;
        // Setting the URI starts asynchronous preparation, which ends in onPrepared.
        videoView.setVideoURI(videoUri);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The controller is attached only once the player is ready, so its controls never act on
        // an unprepared video.
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.seekTo(videoPosition);
        videoView.start();
        loadingView.setVisibility(View.GONE);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }
}
