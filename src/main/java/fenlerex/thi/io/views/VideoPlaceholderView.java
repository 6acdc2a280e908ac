/*
 * Black placeholder box for a video that shows a background image, either a given bitmap or a
 * thumbnail fetched for a YouTube or Vimeo link. For YouTube, the thumbnail URL is built directly
 * from the video id. For Vimeo, the video config is requested first and its thumbnail URL is then
 * loaded. Picasso loads the image into the background view in both cases, and other providers
 * leave the background unchanged.
 */
package fenlerex.thi.io.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.net.URL;

import fenlerex.thi.io.R;
import fenlerex.thi.io.common.utils.VideoUtils;
import fenlerex.thi.io.network.api.video.VimeoApi;
import fenlerex.thi.io.network.media.VimeoVideoConfig;
import fenlerex.thi.io.utils.AndroidUiInterfaceUtils;

import rx.Subscriber;

public class VideoPlaceholderView extends RelativeLayout implements UiInterface
{

    private ImageView backgroundImageView;

    public VideoPlaceholderView(Context context)
    {
        super(context);

        AndroidUiInterfaceUtils.initialize(this, this);

        // A fixed box of 640 by 360, a 16:9 shape, given in raw pixels rather than dp.
        setLayoutParams(new RelativeLayout.LayoutParams(640, 360));
        setBackgroundColor(getResources().getColor(android.R.color.black));
    }

    @Override
    public int layoutId()
    {
        return R.layout.view_video_placeholder;
    }

    @Override
    public void connectViews(View v)
    {
        backgroundImageView = (ImageView) v.findViewById(R.id.bg_image);
    }

    @Override
    public void initializeViews()
    {
    }

    public void setBackgroundBitmap(Bitmap bitmap)
    {
        backgroundImageView.setImageBitmap(bitmap);
        invalidate();
    }

    public void setVideoThumbnail(VideoUtils.SubType videoType, URL url)
    {
        if (VideoUtils.SubType.Provider.YOUTUBE == videoType.getProvider())
        {
            String id = VideoUtils.getYoutubeId(url);
            // The video id fills the %s slot, giving the high-quality thumbnail path for that
            // video.
            String thumbnailUrl = String.format("http://img.youtube.com/vi/%s/hqdefault.jpg", id);
            
            Picasso.with(getContext()).load(thumbnailUrl).into(backgroundImageView);
        }
        else if (VideoUtils.SubType.Provider.VIMEO == videoType.getProvider())
        {
            String id = VideoUtils.getVimeoId(url);

            VimeoApi.getInstance().getVideoConfig(id).subscribe(new Subscriber<VimeoVideoConfig>()
            {
                @Override
                public void onCompleted()
                {}

                @Override
                public void onError(Throwable e)
                {}

                @Override
                public void onNext(VimeoVideoConfig vimeoVideoConfig)
                {
                    Picasso.with(getContext()).load(vimeoVideoConfig.getThumbUrl()).into(backgroundImageView);
                }
            });
        }
    }
}
