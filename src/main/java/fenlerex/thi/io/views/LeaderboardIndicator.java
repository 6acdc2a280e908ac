/*
 * Shows a two-tab strip in which the chosen tab is marked by a visible bar beneath it. The
 * constructor first inflates the layout and pairs each tab's text view with its bar in a map. It
 * then paints the root with the primary colour from the application's swatch, attaches click
 * handlers and shows the bar for the starting selection. A click records the tab's view id as the
 * selection, redraws the bars and passes that id to the listener. setAction therefore has to be
 * called before the user can tap a tab.
 */
package fenlerex.thi.io.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;

public class LeaderboardIndicator extends LinearLayout implements UiInterface
{

    private View root;

    private LeaderboardIndicatorAction listener;
    /**
     * Holds the view id of the selected tab. Starting at the people tab makes its bar show as soon
     * as construction ends.
     */
    private int selected = R.id.people;

    /**
     * Maps each tappable tab to the bar drawn under it. updateViews walks these pairs to show the
     * selected tab's bar and hide the rest.
     */
    private HashMap<View, View> selectableViews = new HashMap<View, View>();

    public LeaderboardIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initialize();
    }
    
    private void initialize()
    {
        View v = LayoutInflater.from(getContext()).inflate(layoutId(), this, true);

        connectViews(v);
        initializeViews();
        
        updateViews();
    }

    @Override
    public int layoutId()
    {
        return R.layout.view_leaderboard_indicator;
    }

    @Override
    public void connectViews(View v)
    {
        this.root = v.findViewById(R.id.leaderboard_root);
        
        TextView people = (TextView) v.findViewById(R.id.people);
        TextView group = (TextView) v.findViewById(R.id.group);
        
        View peopleBar = v.findViewById(R.id.people_bar);
        View groupBar = v.findViewById(R.id.group_bar);
        
        selectableViews.put(people, peopleBar);
        selectableViews.put(group, groupBar);
    }

    @Override
    public void initializeViews()
    {
        String primaryHex = ThiApplication.getInstance().getColourSwatch().getPrimaryHex();
        int primaryColour = Color.parseColor(primaryHex);
        
        root.setBackgroundColor(primaryColour);
        
        for (View v : selectableViews.keySet())
        {
            v.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onSelected((TextView) v);
                }
            });
        }
    }
    
    private void onSelected(TextView v)
    {
        this.selected = v.getId();
        updateViews();

        this.listener.indicatorChange(v.getId());
    }
    
    private void updateViews()
    {
        Iterator<Map.Entry<View, View>> iterator = selectableViews.entrySet().iterator();
        while (iterator.hasNext()) 
        {
            Map.Entry<View, View> pair = iterator.next();
            
            View v = pair.getKey();
            View bar = pair.getValue();
            
            // INVISIBLE rather than GONE keeps the hidden bar's space, so the layout keeps the
            // same size whichever tab is chosen.
            bar.setVisibility(selected == v.getId() ? View.VISIBLE : View.INVISIBLE);
        }        
    }

    public void setAction(LeaderboardIndicatorAction listener)
    {
        this.listener = listener;
    }
    
    public static interface LeaderboardIndicatorAction
    {
        /**
         * These equal the tab view ids, so a listener can compare the argument of indicatorChange
         * against them.
         */
        public static final int PERSON = R.id.people;
        public static final int GROUP = R.id.group;
        
        public void indicatorChange(int viewId);
    }

}
