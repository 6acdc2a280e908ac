/*
 * SearchView that recolours its query text, shows the keyboard on focus, and sits between the
 * search box and the caller's query listener. It registers itself with the superclass and keeps
 * the caller's listener as a delegate. This lets it clear focus before forwarding a submit. It
 * also turns an emptied query into a submit of the empty text before forwarding the change.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.utils.AndroidKeyboardUtils;

public class BetterSearchActionView extends SearchView implements SearchView.OnQueryTextListener
{

    private OnQueryTextListener delegateListener;

    public BetterSearchActionView(Context context)
    {
        super(context);

        // The inner text field has no public id constant, so its platform id is looked up by name.
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);

        TextView textView = (TextView) this.findViewById(id);
        textView.setTextColor(getResources().getColor(R.color.food_search_query));
        textView.setHintTextColor(getResources().getColor(R.color.food_search_query_hint));

        setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    AndroidKeyboardUtils.show(v);
                }
            }
        });

        // Calls the superclass setter directly, because this class's own override only stores a
        // delegate.
        super.setOnQueryTextListener(this);
    }

    @Override
    public void setOnQueryTextListener(OnQueryTextListener listener)
    {
        this.delegateListener = listener;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        if (delegateListener != null)
        {
            clearFocus();

            return delegateListener.onQueryTextSubmit(query);
        }

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        if (delegateListener != null)
        {
            if (TextUtils.isEmpty(newText))
            {
                delegateListener.onQueryTextSubmit(newText);
            }

            return delegateListener.onQueryTextChange(newText);
        }

        return false;
    }

}
