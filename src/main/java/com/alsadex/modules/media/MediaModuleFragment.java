/*
 * Shows a media module as tabbed pages, one per page type, in a ViewPager with a tab strip.
 * loadData fetches the list of page types, and onDataLoaded builds a MediaPagerAdapter from it,
 * binds the tabs and fades both views in from the zero alpha that onViewReady sets while there is
 * no adapter. When the view is rebuilt after the adapter exists, onViewReady rebinds it and
 * needsData stays false, so nothing is loaded again. Selected pages are passed to the adapter so
 * that the back button first pops the child stack of the visible page.
 */
package com.alsadex.modules.media;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.alsadex.alimentaria.R;
import com.alsadex.data.sources.MediaDataSource;
import com.alsadex.modules.tracking.ModuleTracker;

import java.util.List;

public class MediaModuleFragment extends MediaBaseFragment implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private MediaPagerAdapter pagerAdapter;

	public static MediaModuleFragment newInstance(String moduleId) {
		MediaModuleFragment fragment = new MediaModuleFragment();
		fragment.setArguments(MediaBaseFragment.createArgs(moduleId));
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.module_media_fragment;
	}

	@Override
	public int getTitleResId() {
		return 0;
	}

	@Override
	protected void onViewCreated(View rootView) {
		super.onViewCreated(rootView);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager_media_module);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.PagerSlidingTabStrip);
	}

	@Override
	protected Object loadData() {
		super.loadData();
		// The list of page types returned here comes back as the data argument of onDataLoaded(Object).
		return ((MediaDataSource) getRequest()).getPageTypes();
	}

	@Override
	protected void onDataLoaded(Object data) {
		super.onDataLoaded(data);

		pagerAdapter = new MediaPagerAdapter(getChildFragmentManager(),
				(List<String>) data, (MediaDataSource) getRequest(), getModule());
		viewPager.setAdapter(pagerAdapter);
		// With no page types, the tab strip is not bound and both views stay transparent.
		if (pagerAdapter == null || pagerAdapter.getCount() == 0)
			return;
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(this);
		// set animator
		ObjectAnimator.ofFloat(tabStrip, "alpha", 1.0f).setDuration(110).start();
		ObjectAnimator.ofFloat(viewPager, "alpha", 1.0f).setDuration(110).start();
	}

	@Override
	protected boolean needsData() {
		// True until onDataLoaded(Object) has built the adapter.
		return pagerAdapter == null;
	}

	@Override
	protected void onViewReady() {
		super.onViewReady();
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_page_margin));
		viewPager.setPageMarginDrawable(R.drawable.viewpager_pagemargin_drawable);
		// The adapter is kept across view rebuilds, so it is attached to the new pager and tab
		// strip.
		if (pagerAdapter != null) {
			viewPager.setAdapter(pagerAdapter);
			tabStrip.setViewPager(viewPager);
			tabStrip.setOnPageChangeListener(this);
		} else {
			tabStrip.setAlpha(0);
			viewPager.setAlpha(0);
		}
	}

	@Override
	protected boolean isDrawerEnabled() {
		return true;
	}

	@Override
	protected boolean isTrackingEnabled() {
		return true;
	}

	@Override
	public boolean handleBackPress() {
		// Consumes the back press only when the visible page's child back stack had an entry to
		// pop; otherwise the base class handles it.
		if (pagerAdapter != null && viewPager != null && pagerAdapter.getCount() != 0 && pagerAdapter.popChildBackStack())
			return true;
		return super.handleBackPress();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the adapter's current page in step with the visible tab, which popChildBackStack
		// depends on.
		if (pagerAdapter != null)
			pagerAdapter.setCurrentPage(position);

	}

	@Override
	protected void trackModuleView() {
		super.trackModuleView();
		ModuleTracker.getInstance().trackModuleView(getEventId());
	}
}
