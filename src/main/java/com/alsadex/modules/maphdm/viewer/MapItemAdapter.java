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

/**
 * Adapter for the waypoint list. Every row shares one header id, so all rows fall under a single
 * zero-height header.
 */
class MapItemAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private LayoutInflater inflater;
	private List<LnsEntity> entities;
	final MapHDMViewerFragment fragment;

	MapItemAdapter(MapHDMViewerFragment mapviewerfragment, Context context, String s) {
		super();
		fragment = mapviewerfragment;
		// Overwrites the fragment's static context, which getView uses to build new rows.
		MapHDMViewerFragment.hostActivity = context;
		inflater = LayoutInflater.from(context);
		entities = queryEntities(s);
	}

	@Override
	public int getCount() {
		// A null or empty entity list gives zero rows.
		int i = 0;
		if (!CollectionUtils.isEmpty(entities))
			i += entities.size();
		return i;
	}

	@Override
	public long getItemId(int i) {
		return (long)i;
	}

	public List<LnsEntity> queryEntities(String s) {
		return AppConfig.getInstance().getLnsEntities(s);
	}

	@Override
	public View getHeaderView(int i, View view, ViewGroup viewgroup) {
		MapHeaderHolder mapheaderholder;
		View view1;
		if (view == null) {
			mapheaderholder = new MapHeaderHolder(this);
			view1 = new TextView(fragment.getActivity());
			mapheaderholder.title = (TextView)view1;
			// Zero height keeps the single sticky header from taking visible space.
			mapheaderholder.title.setHeight(0);
			view1.setTag(mapheaderholder);
		} else {
			MapHeaderHolder mapheaderholder1 = (MapHeaderHolder)view.getTag();
			view1 = view;
		}
		return view1;
	}

	@Override
	public long getHeaderId(int i) {
		// Returning the same id for every row puts all items in one header section.
		return 2L;
	}

	@Override
	public Object getItem(int i) {
		return entities.get(i);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		MapItemHolder mapitemholder;
		// New rows get a title view followed by an arrow view. Recycled rows reuse the holder
		// stored in the tag.
		if (view == null) {
			mapitemholder = new MapItemHolder(this);
			View view1 = new MapRowLayout(this, MapHDMViewerFragment.hostActivity);
			mapitemholder.rowLayout = (MapRowLayout)view1;
			mapitemholder.arrowView = new MapArrowView(this, MapHDMViewerFragment.hostActivity);
			mapitemholder.titleView = new MapTitleView(this, MapHDMViewerFragment.hostActivity);
			mapitemholder.rowLayout.addView(mapitemholder.titleView);
			mapitemholder.rowLayout.addView(mapitemholder.arrowView);
			view1.setTag(mapitemholder);
			view = view1;
		} else {
			mapitemholder = (MapItemHolder)view.getTag();
		}
		Object item = getItem(i);
		// For items that are not LnsEntity, the recycled title text is left unchanged.
		if (item instanceof LnsEntity)
			mapitemholder.titleView.setText(((LnsEntity) item).getTitle());
		return view;
	}

}
