package com.alsadex.modules.basic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.Application;
import com.alsadex.auth.AuthEnabled;
import com.alsadex.data.manager.impl.DataManager;
import com.alsadex.data.requests.EventAccountRequest;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: inflates the layout, keeps the request and the data provider the
 * subclass creates, loads data off the main thread when asked, and listens to the bus while shown.
 *
 * @param <T> the request of the screen
 * @param <V> the data provider of the screen
 */
public abstract class GEBasicFragment<T extends EventAccountRequest, V extends DataManager> extends Fragment {

    private T request;
    private V dataProvider;

    public abstract int getLayoutId();

    protected abstract V createDataProvider();

    protected abstract T createRequest();

    public T getRequest() {
        return request;
    }

    public V getDataProvider() {
        return dataProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = createDataProvider();
        request = createRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        onViewCreated(view);
        onViewReady();
        if (needsData())
            new DataLoadTask().execute();
        return view;
    }

    /**
     * Binds the views of the inflated layout.
     */
    protected void onViewCreated(View view) {
    }

    /**
     * Runs once the views are bound, each time the view is created.
     */
    protected void onViewReady() {
    }

    protected boolean needsData() {
        return false;
    }

    /**
     * Runs off the main thread; the result goes to onDataLoaded on it.
     */
    protected Object loadData() {
        return null;
    }

    protected void onDataLoaded(Object data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listensToBus() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (usesCustomActionBar())
            configureActionBar();
        if (isTrackingEnabled())
            trackModuleView();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    private boolean listensToBus() {
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith("onEvent"))
                return true;
        }
        return false;
    }

    /**
     * The event of the hosting screen, else the application's.
     */
    public long getEventId() {
        if (getActivity() instanceof AuthEnabled)
            return ((AuthEnabled) getActivity()).getEventID();
        return Application.getInstance().getEventId();
    }

    /**
     * The topmost fragment this one is nested in, or itself.
     */
    public Fragment getRootFragment() {
        Fragment fragment = this;
        while (fragment.getParentFragment() != null)
            fragment = fragment.getParentFragment();
        return fragment;
    }

    /**
     * @return true when the back press was handled here
     */
    public boolean handleBackPress() {
        return false;
    }

    public int getTitleResId() {
        return 0;
    }

    protected String getTitle() {
        return getTitleResId() == 0 ? null : getString(getTitleResId());
    }

    public boolean usesCustomActionBar() {
        return true;
    }

    protected void configureActionBar() {
        String title = getTitle();
        if (title != null && getActivity() instanceof GEBaseActivity)
            ((GEBaseActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    protected boolean isDrawerEnabled() {
        return true;
    }

    protected boolean isTrackingEnabled() {
        return false;
    }

    /**
     * Records that the screen was shown.
     */
    protected void trackModuleView() {
    }

    private class DataLoadTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            return loadData();
        }

        @Override
        protected void onPostExecute(Object data) {
            if (isAdded())
                onDataLoaded(data);
        }
    }
}
