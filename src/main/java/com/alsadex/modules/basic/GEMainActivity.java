/*
 * Hosts module screens in the main_content container and turns incoming intents into screens. On
 * first creation it shows the module list. On every creation and on each new intent, dispatch
 * reads the intent's action and opens a web link, an entity detail or a profile detail. openModule
 * starts a separate activity for map modules and adds a fragment for media, maphdmobil and profile
 * modules. A back press goes first to the shown fragment when that fragment is a GEBasicFragment.
 */
package com.alsadex.modules.basic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsadex.alimentaria.R;
import com.alsadex.models.Module;
import com.alsadex.modules.lns.details.LnsDetailsFragment;
import com.alsadex.modules.map.viewer.MapViewerActivity;
import com.alsadex.modules.maphdm.viewer.MapHDMViewerFragment;
import com.alsadex.modules.media.MediaModuleFragment;
import com.alsadex.modules.profile.ui.ProfileLoginFragment;

/**
 * The main screen of an event: hosts the modules' fragments and dispatches the actions it is
 * opened with.
 */
public class GEMainActivity extends GEBaseActivity {

    public static final String ACTION_LNS_DETAILS = "key_dispatch_lns_details";

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // The list is added only on a fresh start, because after recreation the fragment manager
        // restores the fragments that were shown.
        if (savedInstanceState == null)
            replaceFragment(new ModuleListFragment(), "modules");
        dispatch(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the newest intent the one that getIntent returns from now on.
        setIntent(intent);
        dispatch(intent);
    }

    private void dispatch(Intent intent) {
        if ("key_dispatch_generic_weblink".equals(intent.getAction())) {
            // The web link leaves this app: an ACTION_VIEW intent lets the system choose what
            // opens args_url.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("args_url"))));
        } else if (ACTION_LNS_DETAILS.equals(intent.getAction())) {
            addFragment(LnsDetailsFragment.newInstance(intent.getExtras()), "details");
        } else if ("key_dispatch_profile".equals(intent.getAction())) {
            // Profiles reuse the entity detail screen with the same extras. When
            // key_dispatch_and_replace is true, the screen swaps out the current one without a
            // back-stack entry instead of being stacked on it.
            Fragment profile = LnsDetailsFragment.newInstance(intent.getExtras());
            if (intent.getBooleanExtra("key_dispatch_and_replace", false))
                replaceFragment(profile, "profile");
            else
                addFragment(profile, "profile");
        }
    }

    /**
     * Opens the screen of a module of the event.
     */
    public void openModule(Module module) {
        // A module type not listed here opens nothing.
        switch (module.getType()) {
            case "map":
                // Maps open in their own activity, which receives the module id and this screen's
                // event id as extras.
                startActivity(new Intent(this, MapViewerActivity.class).putExtra("bundle_module_id", module.getId()).putExtra("key_event_id", getEventID()));
                break;
            case "media":
                addFragment(MediaModuleFragment.newInstance(module.getId()), "media");
                break;
            case "maphdmobil":
                addFragment(MapHDMViewerFragment.newInstance(module.getId()), "maphdm");
                break;
            case "profile":
                addFragment(ProfileLoginFragment.newInstance(0, module.getTitle(), false, getEventID()), "profile_login");
                break;
            default:
                break;
        }
    }

    public void addFragment(Fragment fragment, String tag) {
        // Added fragments go on the back stack under their tag, so Back removes them and shows the
        // screen beneath.
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragment, tag).addToBackStack(tag).commit();
    }

    public void replaceFragment(Fragment fragment, String tag) {
        // A replace is not put on the back stack, so Back cannot bring back what it removed.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, tag).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_content);
        // A fragment that returns true consumes the press. Otherwise the default handling pops the
        // back stack or finishes the activity.
        if (current instanceof GEBasicFragment && ((GEBasicFragment) current).handleBackPress())
            return;
        super.onBackPressed();
    }
}
