/*
 * Contract for views built from a layout id, then bound, then set up.
 */
package fenlerex.thi.io.views;

import android.view.View;

public interface UiInterface
{

    public int layoutId();

    public void connectViews(View v);

    public void initializeViews();

}
