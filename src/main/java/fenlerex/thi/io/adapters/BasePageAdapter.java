package fenlerex.thi.io.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fenlerex.thi.io.interfaces.TitleAdapter;

/**
 * Shows each row of a list adapter as a page. Every page is rebuilt after notifyDataSetChanged,
 * which callers must call themselves when the inner adapter changes. Titles come from the inner
 * adapter when it is a TitleAdapter.
 */
public class BasePageAdapter extends PagerAdapter {
    private final BaseAdapter adapter;

    public BasePageAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null convertView means pages are never recycled; each one is a new view.
        View view = adapter.getView(position, null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged,
        // including unchanged ones.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (adapter instanceof TitleAdapter) {
            return ((TitleAdapter) adapter).getPageTitle(position);
        }
        // PagerAdapter's default title is null.
        return super.getPageTitle(position);
    }
}
