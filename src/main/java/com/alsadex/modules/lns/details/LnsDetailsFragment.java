/*
 * Shows one entity, looked up by the id stored in the fragment's arguments, which LnsDetailsHelper
 * builds. The entity is loaded again from the hosting activity's event session each time the view
 * is created, and its name, title and description fill three text views.
 */
package com.alsadex.modules.lns.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.alimentaria.R;
import com.alsadex.auth.AuthEnabled;
import com.alsadex.models.LnsEntity;

/**
 * The detail of an entity: its name, title and description.
 */
public class LnsDetailsFragment extends Fragment {

    public static LnsDetailsFragment newInstance(Bundle args) {
        LnsDetailsFragment fragment = new LnsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lns_details_fragment, container, false);
        // The host must implement AuthEnabled. Its event id chooses which database session holds
        // the entity.
        long eventId = ((AuthEnabled) getActivity()).getEventID();
        LnsEntity entity = Application.getInstance().getDaoSession(eventId).getLnsEntityDao()
                .load(getArguments().getString(LnsDetailsHelper.ARG_ENTITY_ID));
        // An id with no stored entity leaves the text views as the layout inflated them.
        if (entity != null) {
            ((TextView) view.findViewById(R.id.lns_details_name)).setText(entity.getName());
            ((TextView) view.findViewById(R.id.lns_details_title)).setText(entity.getTitle());
            ((TextView) view.findViewById(R.id.lns_details_description)).setText(entity.getDescription());
        }
        return view;
    }
}
