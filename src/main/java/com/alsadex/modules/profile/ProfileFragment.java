/*
 * Fills the profile page with the signed-in user from the event's ProfileRepository. The name and
 * title are set once, when the view is created.
 */
package com.alsadex.modules.profile;

import android.view.View;
import android.widget.TextView;

import com.alsadex.alimentaria.R;
import com.alsadex.data.auth.ProfileRepository;
import com.alsadex.data.manager.impl.ProfileDataManager;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.basic.GEBasicFragment;

/**
 * The profile home: the signed-in user of the event (blank for a guest).
 */
public class ProfileFragment extends GEBasicFragment<ProfileRepository, ProfileDataManager> {

    @Override
    public int getLayoutId() {
        return R.layout.lns_details_fragment;
    }

    @Override
    protected ProfileDataManager createDataProvider() {
        return ProfileDataManager.getInstance();
    }

    @Override
    protected ProfileRepository createRequest() {
        return ProfileRepository.getInstance(getEventId());
    }

    @Override
    protected void onViewCreated(View view) {
        LnsEntity user = getRequest().getCurrentUser();
        // With no user, as for a guest, the name and title keep whatever the layout shows.
        if (user == null)
            return;
        ((TextView) view.findViewById(R.id.lns_details_name)).setText(user.getName() + (user.getName2() == null ? "" : user.getName2()));
        ((TextView) view.findViewById(R.id.lns_details_title)).setText(user.getTitle());
    }
}
