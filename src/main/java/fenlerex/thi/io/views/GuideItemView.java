/*
 * One row of the guide list, showing a guide's name, subtitle and circle-cropped photo. A tap on
 * the row reports the row view and its guide to the ChooseGuideAction. On API 21 and up, update
 * gives the picture and title transition names unique to each guide. getTransitionData exports
 * those names keyed by view id, which is the form ChooseAdventureGuideView.setTransitionData
 * reads.
 */
package fenlerex.thi.io.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.HashMap;
import java.util.Map;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.interfaces.ChooseGuideAction;
import fenlerex.thi.io.models.program.AdventureGuide;
import fenlerex.thi.io.photo.transforms.BorderedCircleTransformation;

public class GuideItemView extends RelativeLayout {

    @InjectView(R.id.picture)
    ImageView picture;

    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.subtitle)
    TextView subtitle;

    private ChooseGuideAction action;

    public GuideItemView(Context context) {
        super(context);
        // Attaching the layout to this view must come before ButterKnife.inject binds the ids.
        LayoutInflater.from(context).inflate(R.layout.view_item_guide, this, true);
        ButterKnife.inject(this);
    }

    public void update(final AdventureGuide guide) {
        title.setText(guide.getName());
        subtitle.setText(guide.getSubtitle());
        ThiApplication.getInstance().getPhotoManager()
            .loadPicture(getContext(), guide.getPhotoUrl())
            .transform(new BorderedCircleTransformation(getContext()))
            .into(picture);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // action is read at tap time, so setAction may come before or after update but
                // must be set before a tap.
                action.onAdventureGuideChoice(v, guide);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            updateTransitions(guide);
        }
    }

    public void setAction(ChooseGuideAction action) {
        this.action = action;
    }

    @TargetApi(21)
    private void updateTransitions(AdventureGuide guide) {
        // An int added to a String concatenates, so an id of 7 with the name "Forest" gives
        // "7Forest". This keeps names distinct for each guide.
        this.picture.setTransitionName(this.picture.getId() + guide.getName());
        this.title.setTransitionName(this.title.getId() + guide.getName());
    }

    @TargetApi(21)
    public Map<Integer, String> getTransitionData() {
        HashMap<Integer, String> map = new HashMap<>();
        View[] viewsWithTransitions = { this.picture, this.title };
        for (View v : viewsWithTransitions) {
            map.put(v.getId(), v.getTransitionName());
        }
        return map;
    }
}
