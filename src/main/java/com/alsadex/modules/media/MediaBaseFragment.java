/*
 * Base fragment for media modules. It hands the media manager and a MediaDataSource, built from
 * the event id and the module id in its arguments, to the basic fragment. The module is fetched
 * from that data source on first use and cached, and its name serves as the title.
 */
package com.alsadex.modules.media;

import android.os.Bundle;

import com.alsadex.data.requests.EventAccountRequest;
import com.alsadex.data.sources.MediaDataSource;
import com.alsadex.data.store.managers.MediaManager;
import com.alsadex.data.store.managers.ModuleManager;
import com.alsadex.models.MediaModule;
import com.alsadex.modules.basic.GEBasicFragment;

public abstract class MediaBaseFragment extends GEBasicFragment {

	private MediaModule module;

	/**
	 * getModuleId reads back the key written here.
	 */
	public static Bundle createArgs(String moduleId) {
		Bundle args = new Bundle();
		args.putString("bundle_module_id", moduleId);
		return args;
	}

	@Override
	protected ModuleManager createDataProvider() {
		return getDataManager();
	}

	@Override
	protected EventAccountRequest createRequest() {
		return createMediaData();
	}

	protected MediaModule getModule() {
		if (module == null) {
			// The cast relies on getRequest returning the source made by createMediaData through
			// createRequest.
			module = ((MediaDataSource) getRequest()).getModule();
		}
		return module;
	}

	protected String getModuleId() {
		return getArguments().getString("bundle_module_id");
	}

	protected MediaManager getDataManager() {
		return MediaManager.getInstance();
	}

	protected MediaDataSource createMediaData() {
		return new MediaDataSource(getEventId(), getModuleId());
	}

	@Override
	protected String getTitle() {
		return getModule().getName();
	}

}
