/*
 * Feeds a sticky-header list with one row per LnsEntity, loaded from AppConfig for a geo id when
 * the adapter is constructed. Each row is built in code as a StickyRowLayout holding a
 * StickyTitleView and a StickyArrowView. The row is cached through a StickyItemHolder tag and
 * refilled with the entity title on each bind. Every position returns header id 2, so the list has
 * one header, built as a zero-height TextView.
 */
package com.alsadex.modules.maphdm.viewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.alsadex.data.config.AppConfig;
import com.alsadex.models.LnsEntity;
import com.alsadex.utils.CollectionUtils;

import java.util.List;

/* package */ class LnsStickyAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	final TestMapHDMViewerFragment fragment;
	private List<LnsEntity> entities;
	private LayoutInflater inflater;
	
	LnsStickyAdapter(TestMapHDMViewerFragment fragment, Context context, String geoId) {
		this.fragment = fragment;
		// getView creates new row views with this static context, not with a field of the adapter.
		TestMapHDMViewerFragment.activity = context;
		inflater = LayoutInflater.from(context);
		entities = queryEntities(geoId);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		// The count stays 0 unless CollectionUtils.isEmpty reports the entity list as non-empty.
		if (!CollectionUtils.isEmpty(entities))
			count+= entities.size();
		
		return count;
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * Loads the entities of the given geo id from the AppConfig singleton.
	 */
	public List<LnsEntity> queryEntities(String geoId) {
		AppConfig config = AppConfig.getInstance();
		return config.getLnsEntities(geoId);
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		
		View headerView;
		if (convertView == null) {
			StickyHeaderHolder holder = new StickyHeaderHolder(this);
			
			headerView = new TextView(fragment.getActivity());
			holder.title = (TextView)headerView;
			// Zero height keeps the single shared header from taking visible space.
			holder.title.setHeight(0);
			headerView.setTag(holder);
		} else {
			StickyHeaderHolder holder = (StickyHeaderHolder)convertView.getTag();
			headerView = convertView;
		}
		
		return headerView;
	}
	
	@Override
	public long getHeaderId(int position) {
		return 2L;
	}
	
	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		StickyItemHolder holder;
		// Only a fresh row builds its child views; a recycled convertView reuses the holder in its
		// tag, so row tags must hold a StickyItemHolder.
		if (convertView == null) {
			
			holder = new StickyItemHolder(this);
			view = new StickyRowLayout(this, TestMapHDMViewerFragment.activity);
			holder.rowLayout = (StickyRowLayout) view;
			holder.arrowView = new StickyArrowView(this, TestMapHDMViewerFragment.activity);
			holder.titleView = new StickyTitleView(this, TestMapHDMViewerFragment.activity);
			holder.rowLayout.addView(holder.titleView);
			holder.rowLayout.addView(holder.arrowView);
			view.setTag(holder);
			
		} else {
			view = convertView;
			holder = (StickyItemHolder)view.getTag();
		}
		
		Object item = getItem(position);
		if (item instanceof LnsEntity)
			holder.titleView.setText(((LnsEntity) item).getTitle());
		
		return view;
	}
}
