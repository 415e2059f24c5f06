/*
 * Supplies one fragment per media page type, with tab titles taken from the module's names for
 * pictures, movies and files. For a position it first returns any fragment already added under
 * that position's tag, and only otherwise creates one: a category page, or a picture, movie or
 * file list. Each new page gets a MediaPageInfo that is kept per position in pageInfos and reused.
 * The owning fragment updates currentPage so that popChildBackStack works on the visible page.
 */
package com.alsadex.modules.media;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alsadex.common.adapters.FragmentTagPagerAdapter;
import com.alsadex.data.sources.MediaDataSource;
import com.alsadex.models.MediaModule;
import com.alsadex.modules.media.categories.CategoriesMediaListFragment;
import com.alsadex.modules.media.files.FilesListFragment;
import com.alsadex.modules.media.movies.MoviesListFragment;
import com.alsadex.modules.media.pictures.PicturesListFragment;

import java.util.ArrayList;
import java.util.List;

public class MediaPagerAdapter extends FragmentTagPagerAdapter {

	private MediaDataSource dataSource;
	private MediaModule module;
	private List<String> pageTypes;
	private int currentPage;
	/**
	 * Indexed by position; gaps hold null until a page at that position is built.
	 */
	private List<MediaPageInfo> pageInfos;

	public MediaPagerAdapter(FragmentManager fm, List<String> pageTypes, MediaDataSource dataSource,
			MediaModule module) {
		super(fm);
		this.module = module;
		this.dataSource = dataSource;
		this.pageTypes = pageTypes;
		this.currentPage = 0;
		pageInfos = new ArrayList<MediaPageInfo>();
	}

	@Override
	public Fragment getItem(int position) {
		// A fragment already present under this position's tag, for example one restored by the
		// fragment manager, is returned as it is.
		Fragment fragment = getFragmentManager().findFragmentByTag(getFragmentTag(position));
		if (fragment == null) {
			MediaPageInfo pageInfo = null;
			if (pageInfos.size() > position)
				pageInfo = pageInfos.get(position);
			if (pageInfo == null) {
				// 1: category page, 0: media list page
				if (dataSource.isCategoryPage(pageTypes.get(position)))
					pageInfo = new MediaPageInfo(1, null);
				else
					pageInfo = new MediaPageInfo(0, null);

				// Stores the new info at its position so later calls for it reuse it; positions not
				// made yet hold null until then.
				if (pageInfos.size() > position)
					pageInfos.set(position, pageInfo);
				else {
					// Pads with null so the new info lands exactly at position; for example, size
					// 1 and position 3 add two nulls, then the info at index 3.
					while (pageInfos.size() < position)
						pageInfos.add(null);
					pageInfos.add(pageInfo);
				}
			}
			// Category pages also receive this adapter along with the page info and the page type.
			if (pageInfo.getType() == 1) {
				fragment = CategoriesMediaListFragment.newInstance(dataSource.getModuleId(), this, pageInfo,
						pageTypes.get(position));
			} else if (pageInfo.getType() == 0) {
				String pageType = pageTypes.get(position);
				if (pageType.equals("picture")) {
					fragment = PicturesListFragment.newInstance(dataSource.getModuleId(), pageInfo);
				} else if (pageType.equals("movie"))
					fragment = MoviesListFragment.newInstance(dataSource.getModuleId(), pageInfo);
				else if (pageType.equals("other"))
					fragment = FilesListFragment.newInstance(dataSource.getModuleId(), pageInfo);
				else
					// if the page is of any other type then it should be a category page always
					fragment = CategoriesMediaListFragment.newInstance(dataSource.getModuleId(), this, pageInfo,
							pageTypes.get(position));
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// A null type list gives no pages.
		return pageTypes == null ? 0 : pageTypes.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Known types use the names set on the module; any other type uses its own string as the
		// title.
		return pageTypes.get(position).equals("picture") ? module.getPictureName()
				: pageTypes.get(position).equals("movie") ? module.getMovieName()
						: pageTypes.get(position).equals("other") ? module.getFileName()
								: pageTypes.get(position);
	}

	/**
	 * Pops the child back stack of the current page's fragment.
	 * 
	 * @return true if an entry was popped
	 */
	public boolean popChildBackStack() {
		Fragment fragment = getFragmentManager().findFragmentByTag(
				getFragmentTag(currentPage));
		// Only a page whose fragment is added and has a view is asked to pop; otherwise false is
		// returned.
		if (fragment != null && fragment.getView() != null) {
			FragmentManager childFm = fragment.getChildFragmentManager();
			if (childFm.getBackStackEntryCount() > 0) {
				childFm.popBackStack();
				return true;
			}
		}
		return false;

	}

	public void setCurrentPage(int position) {
		currentPage = position;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every item as changed on notifyDataSetChanged, so
		// all pages are rebuilt.
		return POSITION_NONE;
	}

}
