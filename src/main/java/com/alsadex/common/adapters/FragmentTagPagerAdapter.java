package com.alsadex.common.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * A FragmentPagerAdapter whose pages can be found again in its fragment manager by their tag.
 */
public abstract class FragmentTagPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private int containerId;

    public FragmentTagPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        containerId = container.getId();
        return super.instantiateItem(container, position);
    }

    /**
     * The tag FragmentPagerAdapter adds the page at this position under.
     */
    public String getFragmentTag(int position) {
        return "android:switcher:" + containerId + ":" + getItemId(position);
    }
}
