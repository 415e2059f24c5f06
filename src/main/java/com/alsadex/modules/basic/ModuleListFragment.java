/*
 * Lists the event's module titles in a plain text list and opens the tapped module through the
 * hosting GEMainActivity. The modules field and the adapter's titles are built in the same order,
 * so a row's position is also the index of the module it shows.
 */
package com.alsadex.modules.basic;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alsadex.data.store.managers.ModuleManager;
import com.alsadex.models.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules of the event by title; a tap opens the module's screen.
 */
public class ModuleListFragment extends ListFragment {

    private List<Module> modules = new ArrayList<Module>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast means this fragment works only inside GEMainActivity, whose event id selects
        // the modules.
        modules = ModuleManager.getInstance().getModules(((GEMainActivity) getActivity()).getEventID());
        List<String> titles = new ArrayList<String>();
        for (Module module : modules)
            titles.add(module.getTitle());
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        ((GEMainActivity) getActivity()).openModule(modules.get(position));
    }
}
