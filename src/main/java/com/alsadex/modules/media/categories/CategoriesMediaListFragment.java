/*
 * A media page whose type is a category name, stored in the arguments under "bundle_category".
 */
package com.alsadex.modules.media.categories;

import com.alsadex.common.adapters.FragmentTagPagerAdapter;
import com.alsadex.modules.media.MediaListFragment;
import com.alsadex.modules.media.MediaPageInfo;

/**
 * The media of one category.
 */
public class CategoriesMediaListFragment extends MediaListFragment {

    public static CategoriesMediaListFragment newInstance(String moduleId, FragmentTagPagerAdapter adapter,
            MediaPageInfo pageInfo, String category) {
        CategoriesMediaListFragment fragment = withModule(new CategoriesMediaListFragment(), moduleId);
        // This works only because withModule has already given the fragment an arguments bundle;
        // getPageType reads the value back from it.
        fragment.getArguments().putString("bundle_category", category);
        return fragment;
    }

    @Override
    protected String getPageType() {
        return getArguments().getString("bundle_category");
    }
}
