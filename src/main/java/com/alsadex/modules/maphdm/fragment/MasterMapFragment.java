/*
 * Hosts a map view inside a fragment and keeps its camera state across view teardown and
 * configuration changes. A subclass calls createMapView, which builds the map, wires its tap,
 * ready and camera callbacks and applies a saved state. When the map reports ready,
 * restoreMapState either records the first state and centres on the map region or reapplies the
 * recorded one, then calls onMapReady and onMapInitialized in that order. onStop detaches the map
 * from its parent and onResume attaches it again, while onDestroyView clears the map's delegates
 * and scene. Taps arrive in onVisibilityResolved, which highlights and selects the first matching
 * geo object.
 */
package com.alsadex.modules.maphdm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alsadex.alimentaria.R;
import com.alsadex.data.loaders.module.MapStyle;
import com.alsadex.data.requests.EventAccountRequest;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.maphdm.map.CompletionCallback;
import com.alsadex.modules.maphdm.map.DataInitTask;
import com.alsadex.modules.maphdm.map.DialogDismissTask;
import com.alsadex.modules.maphdm.map.MapInitTask;
import com.alsadex.modules.maphdm.map.MapRegion;
import com.alsadex.modules.maphdm.map.MapView;
import com.alsadex.modules.maphdm.map.ObjectVisibilityListener;
import com.alsadex.modules.maphdm.views.BubbleClickListener;
import com.alsadex.utils.BooleanUtils;
import com.hdm_i.dm.android.mapcore.MapView.Vec2;
import com.hdm_i.dm.android.mapcore.MapView.Vec3;
import com.hdm_i.dm.android.mapcore.MapViewState;
import com.hdm_i.dm.android.mapcore.Scene;

import java.util.Arrays;

public abstract class MasterMapFragment
		extends GEBasicFragment<EventAccountRequest, MapStyle>
		implements ObjectVisibilityListener,
		BubbleClickListener
{

	private static final String TAG = MasterMapFragment.class.getSimpleName();
	/**
	 * Static, so one flag is shared by every instance of every subclass; onCreateView sets it and
	 * moveToInitialPosition reads it.
	 */
	public static boolean viewCreated;
	/**
	 * Set only when the attaching activity is a GEMainActivity and cleared on detach, so it is
	 * null before attach, after detach, and under any other host activity.
	 */
	public GEMainActivity mainActivity;
	/**
	 * Stays null until the first ready callback stores the map's state here; later ready callbacks
	 * reapply it, and createMapView uses it when no bundle is given.
	 */
	private MapViewState mapViewState;
	/**
	 * onCreateView passes this to setupContentView and returns it as the fragment's view;
	 * addActionView and onResume look up children inside it.
	 */
	protected ViewGroup rootLayout;
	private MapView mapView;

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		if (activity instanceof GEMainActivity)
			mainActivity = (GEMainActivity) activity;
	};

	@Override
	public void onDetach() 
	{
		super.onDetach();
		mainActivity = null;
	};




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setupContentView(rootLayout);
		viewCreated = true;

		return rootLayout;
	}


	protected void setupContentView(ViewGroup container) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs only for a map that has no parent, as after onStop removed it, so the same MapView
		// instance is reused rather than rebuilt.
		if (mapView != null &&
				mapView.getParent() == null) {

			ViewParent parent = mapView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mapView);
			}
			// The map is re-added to content_dimensions_map_layout, not to the container given to
			// createMapView; at index 0, as there, so the views beside it stay on top.
			View view = rootLayout.findViewById(R.id.content_dimensions_map_layout);
			if (view != null && view instanceof ViewGroup) {
				((ViewGroup) view).addView(mapView, 0);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (mapView != null) {
			ViewParent parent = mapView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mapView);
			}
		}
	}

	/**
	 * Expects createMapView to have run, since mapView is used here without a null check; the map
	 * is detached first, then its level reset and its delegates and scene cleared before the
	 * fragment's own teardown.
	 */
	@Override
	public void onDestroyView() {

		ViewParent parent = mapView.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(mapView);
		}

		Log.i(TAG, "Disposing...");
		mapView.setLevel(0);
		mapView.setTapDelegate(null);
		mapView.setCameraDelegate(null);
		mapView.setLoadDelegate(null);
		mapView.setScene(null);
		if (mapView.getScene() != null) {
			mapView.getScene().dispose();
		}
		Log.i(TAG, "Disposed.");

		super.onDestroyView();

		try {
			Thread.sleep(500);
		} catch (Exception e) {

		}
	}

	// map -- create list

	protected void createMapView(View parentView, int idMapViewParent, Bundle savedInstanceState) {


		// Constructing the MapView shows its loading dialog and starts its database task at once,
		// so this needs the fragment attached to an activity.
		mapView = new MapView(getActivity());


		mapView.setMapTapListener(this);

		// This ready callback is what drives restoreMapState; nothing else in this class calls it.
		mapView.setReadyDelegate(
				new CompletionCallback() {
					@Override
					public void onComplete()
					{
						restoreMapState();
					}
				});
		mapView.setCameraDelegate(new MapView.CameraDelegate() {
			@Override
			public void onCameraChanged() {
				onCameraChangedHook();

			}
		});

		// The bundle key matches the one written in onSaveInstanceState; with no bundle the field
		// is used, which is null before the first ready callback.
		if (savedInstanceState != null) {

			MapViewState stateFromBundle = savedInstanceState.getParcelable("mapViewState");

			Log.i(TAG, "Restored state: " + stateFromBundle);
			mapView.setState(stateFromBundle);
		} else {
			mapView.setState(mapViewState);
		}


		// If idMapViewParent does not name a ViewGroup under parentView, the map is built and
		// loads but is never added to the layout.
		View view = parentView.findViewById(idMapViewParent);
		if (view != null && view instanceof ViewGroup) {
			((ViewGroup) view).addView(mapView, 0);
		}

	}

	/**
	 * On the first ready mapViewState is null, so the current state is captured and the camera
	 * moved to the region centre; every later ready reapplies that captured state. The two hooks
	 * then run in a fixed order, onMapReady before onMapInitialized.
	 */
	protected void restoreMapState() {
		if (mapViewState == null) {
			mapViewState = mapView.getState();
			moveToInitialPosition();
		} else {
			mapView.setState(mapViewState);
		}

		onMapReady();

		onMapInitialized();

	}

	/**
	 * Centres on the feature database's map region at scale 1.67, but only while viewCreated is
	 * true; it then sets the flag, so a call made before any view was created skips the move once.
	 */
	public void moveToInitialPosition() {

		MapRegion mapRegion = mapView.getDatabaseHelper().featureDao.getMapRegion();

		if (BooleanUtils.check(viewCreated)) {

			mapView.moveToPositionAtScale(mapRegion.getCenter(), 1.67f, false);
		}
		viewCreated = true;
	}

	protected abstract void onMapInitialized();

	protected void onCameraChangedHook()
	{
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			MapViewState state = mapView.getState();

			Log.i(TAG, "Saving map view state: " + state);
			outState.putParcelable("mapViewState", state);
		}
	}


	protected void onMapReady()
	{

	}

	protected void setMap3DMode(boolean enable)
	{
		if (mapView != null) {
			mapView.set3DMode(enable);
		}
	}

	/**
	 * These accessors return false or 0 while no map exists, so they can be called before
	 * createMapView.
	 */
	protected boolean is3DModeEnabled()
	{
		return mapView != null ? mapView.is3DMode() : false;
	}

	protected int getMapLevelCount() {
		return mapView != null ? mapView.getLevelCount() : 0;
	}

	protected int getMapLevel() {
		return mapView != null ? mapView.getLevel() : 0;
	}

	/**
	 * True when the map reports at least one level; without a database helper that is the
	 * MapView's stored count, which starts at 1.
	 */
	protected boolean getControlMode() {
		return getMapLevelCount() > 0;
	}

	protected boolean isMapAnimated() {
		return mapView != null ? mapView.isAnimated() : false;
	}

	protected void setMapLevel(int level) {
		if (mapView != null) {
			mapView.setLevel(level);
		}
	}

	/**
	 * ids and vec3s are read at the same index, so vec3s needs at least ids.length entries; the
	 * tap delegate in MapView passes a non-null array.
	 */
	@Override
	public void onVisibilityResolved(long[] ids, long[] visibleIds, Vec3[] vec3s) {

		for (int i = 0; i < ids.length; i++) {
			long id = ids[i];
			Vec3 vec3 = vec3s[i];
			Log.i(TAG, "On tap id: " + id + " point: " + vec3);

		}

		for (long visibleId : visibleIds) {
			Log.d(TAG, "On tap visible id: " + visibleId);
		}

		// Only the first hit point is traced; converting it to WGS84 and back lets the log compare
		// the local coordinates with the round-trip result.
		if (vec3s.length > 0 && mapView != null) {
			Vec3 vec3 = vec3s[0];
			Scene.PointInfo[] result = mapView.getScene().traceVerticalRay(vec3.getX(), vec3.getY());
			Log.i(TAG, "Info: " + Arrays.toString(result));
			Vec2 wgs84 = mapView.transformToWgs84(vec3.getXY());
			Log.i(TAG, "GPS: " + wgs84);
			Vec2 localPoint = mapView.transformFromWgs84(wgs84);
			Log.i(TAG, "UTM: " + localPoint);
		}

		// Visible ids are mapped to geo ids and only the first is used: the old highlight is
		// turned off, the new id stored as lastGeoId and highlighted, then highlightGeoObject and
		// selectObject act on that same id.
		if (visibleIds.length > 0 && mapView != null) {
			long[] geoIds = mapView.getDatabaseHelper().subtypeDao.findGeoIds(visibleIds);
			if (geoIds != null && geoIds.length > 0) {
				Log.i(TAG, "Select id: " + geoIds[0]);
				mapView.setObjectHighlighted(mapView.getLastGeoId(), false);
				mapView.setLastGeoId(geoIds[0]);
				mapView.setObjectHighlighted(mapView.getLastGeoId(), true);

				highlightGeoObject(mapView.getLastGeoId());
				mapView.selectObject(mapView.getLastGeoId());
				}
			}

	}

	/**
	 * Delegates to setSingleObjectHighlighted, which turns off the highlight on lastGeoId, turns
	 * it on for geoId and stores geoId as lastGeoId.
	 */
	public void highlightGeoObject(long geoId) {
		if (mapView.getGeoObject(geoId) != null) {
		}

		mapView.setSingleObjectHighlighted(geoId);

	}

	/**
	 * Requires rootLayout to contain a LinearLayout with id linearlayout_map_action_content; each
	 * call appends one view after the earlier ones.
	 */
	public void addActionView(View actionView)
	{
		LinearLayout linearLayout = (LinearLayout) rootLayout.findViewById(R.id.linearlayout_map_action_content);
		linearLayout.addView(actionView);
	}
	public MapView getMapView()
	{
		return mapView;
	}

	public void disposeMapViewState(){
		if (mapViewState != null) {
			mapViewState.dispose();
		}
	};

	/**
	 * The projection is static in MapView, so disposing it affects every map instance.
	 */
	public void disposeProjection() {
		if (mapView.getProjection() != null)
			mapView.getProjection().dispose();
	};
	/**
	 * These three forward to the map without a null check, so they need createMapView to have run
	 * first.
	 */
	public DataInitTask getDataInitTask(){
			return getMapView().getDataInitTask();
	};
	public MapInitTask getInitDatabaseTask(){ return getMapView().getInitDatabaseTask();};
	public DialogDismissTask getDataUpdateTask(){ return getMapView().getDataUpdateTask();};

}
