/*
 * Backs a ViewPager with tabs added in order through addTab. Three parallel lists keep each tab's
 * fragment, title and icon at the same index, so getItem, getPageTitle and createTabView all index
 * by position. createTabView inflates a custom tab view that shows the icon when one is given and
 * the title text otherwise. addTab does not notify the pager, so tabs are meant to be added before
 * the pager reads getCount.
 */
package com.calnevia.capture.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevia.capture.live.R;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<String> titles = new ArrayList<String>();
    private final List<Integer> iconResIds = new ArrayList<>();
    private Context context;

    public TabFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Pass 0 as iconResId for a text-only tab, because 0 is never a valid resource id.
     */
    public void addTab(Fragment fragment, String title, int iconResId) {
        this.fragments.add(fragment);
        this.titles.add(title);
        this.iconResIds.add(iconResId);
    }

    public View createTabView(int index) {
        // Inflated with a null parent, so the layout's root layout params are not applied here.
        View view = LayoutInflater.from(this.context).inflate(R.layout.custom_tab, null);
        TextView tab_text = view.findViewById(R.id.tab_text);
        ImageView image_view_tab = view.findViewById(R.id.image_view_tab);

        // Example: addTab(f, "Videos", 0) shows the text "Videos"; with a nonzero icon id, the
        // image is shown and the text view is hidden.
        if (iconResIds.get(index) != 0) {
            image_view_tab.setVisibility(View.VISIBLE);
            image_view_tab.setImageResource(this.iconResIds.get(index));
            tab_text.setVisibility(View.GONE);
        } else {
            image_view_tab.setVisibility(View.GONE);
            tab_text.setText(this.titles.get(index));
        }

        return view;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }
}
