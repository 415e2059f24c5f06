/*
 * Turns the LnsEntity list that AppConfig returns for a geo id into rows for a sticky-header list.
 * The list is fetched once in the constructor and kept. Each row is a MapRowLayout holding a
 * MapTitleView and then a MapArrowView. A row is built only when no recycled view is passed in;
 * later it is reused through its tag, and only its title text is set again. Every position reports
 * the same header id, so all rows share one header, a zero-height TextView.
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

class MapItemAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private LayoutInflater inflater;
	private List<LnsEntity> entities;
	final MapHDMViewerFragment fragment;

	MapItemAdapter(MapHDMViewerFragment fragment, Context context, String geoId) {
		super();
		this.fragment = fragment;
		// Writes a static field of the fragment; getView builds every new row view from this
		// static context, not from the constructor argument.
		MapHDMViewerFragment.hostActivity = context;
		inflater = LayoutInflater.from(context);
		entities = queryEntities(geoId);
	}

	@Override
	public int getCount() {
		// When CollectionUtils reports the list empty the count stays 0; otherwise it is the list
		// size.
		int i = 0;
		if (!CollectionUtils.isEmpty(entities))
			i += entities.size();
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public List<LnsEntity> queryEntities(String geoId) {
		return AppConfig.getInstance().getLnsEntities(geoId);
	}

	@Override
	public View getHeaderView(int i, View view, ViewGroup viewgroup) {
		MapHeaderHolder holder;
		View headerView;
		if (view == null) {
			holder = new MapHeaderHolder(this);
			headerView = new TextView(fragment.getActivity());
			holder.title = (TextView)headerView;
			holder.title.setHeight(0);
			headerView.setTag(holder);
		} else {
			MapHeaderHolder recycledHolder = (MapHeaderHolder)view.getTag();
			headerView = view;
		}
		return headerView;
	}

	@Override
	public long getHeaderId(int i) {
		// Constant id, so every position falls in one header group and only one header is shown.
		return 2L;
	}

	@Override
	public Object getItem(int i) {
		return entities.get(i);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		MapItemHolder holder;
		if (view == null) {
			holder = new MapItemHolder(this);
			View rowView = new MapRowLayout(this, MapHDMViewerFragment.hostActivity);
			holder.rowLayout = (MapRowLayout)rowView;
			holder.arrowView = new MapArrowView(this, MapHDMViewerFragment.hostActivity);
			holder.titleView = new MapTitleView(this, MapHDMViewerFragment.hostActivity);
			holder.rowLayout.addView(holder.titleView);
			holder.rowLayout.addView(holder.arrowView);
			rowView.setTag(holder);
			view = rowView;
		} else {
			holder = (MapItemHolder)view.getTag();
		}
		Object item = getItem(i);
		// Only the title text is rebound, so a reused row shows the new entity's title.
		if (item instanceof LnsEntity)
			holder.titleView.setText(((LnsEntity) item).getTitle());
		return view;
	}

}
