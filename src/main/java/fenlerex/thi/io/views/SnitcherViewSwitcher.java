/*
 * ViewSwitcher that tells an optional listener which child is showing after each setDisplayedChild
 * call, and reports whether an earlier child exists.
 */
package fenlerex.thi.io.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewSwitcher;

public class SnitcherViewSwitcher extends ViewSwitcher
{

    private Action action;
    
    public SnitcherViewSwitcher(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAction(Action action)
    {
        this.action = action;
    }
    
    @Override
    public void setDisplayedChild(int whichChild)
    {
        super.setDisplayedChild(whichChild);
        
        if (action != null)
        {
            action.onViewChanged(getCurrentView());
        }
    }
    
    public boolean canGoBack()
    {
        // Only the child at index 0 has nothing before it.
        return getDisplayedChild() > 0;
    }

    public static interface Action
    {
        public void onViewChanged(View v);
    }
    
}
