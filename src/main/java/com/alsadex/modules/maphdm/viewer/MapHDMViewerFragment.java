/*
 * Shows an indoor map in a fragment, lets the user tap markers to inspect objects, and plans a
 * route between two tapped markers. newInstance stores the map id and the objects to focus in
 * static fields, which onCreateView and restoreMapState later read to pick the camera, 3D mode and
 * highlights. A tap delegate installed in restoreMapState drives a two-tap route flow: the first
 * marker tap becomes the start, the next marker tap the end, and drawRoute then draws one line per
 * route segment plus an end marker. Highlighted object ids are kept in a shared static list so
 * clearHighlights can undo them together. Background tasks load object info and initialise
 * routing, and cancelTasks stops any that are still running.
 */
package com.alsadex.modules.maphdm.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.alimentaria.R;
import com.alsadex.data.config.AppConfig;
import com.alsadex.data.loaders.module.MapStyle;
import com.alsadex.data.requests.EventAccountRequest;
import com.alsadex.data.store.managers.ThemeManager;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.maphdm.fragment.MasterMapFragment;
import com.alsadex.modules.maphdm.map.MapDataFiles;
import com.alsadex.modules.maphdm.map.database.model.GeoObject;
import com.alsadex.modules.maphdm.map.route.RouteSegment;
import com.alsadex.modules.maphdm.map.route.RouteSegmentFactory;
import com.alsadex.modules.maphdm.views.MapControlListener;
import com.alsadex.modules.maphdm.views.MapControlView;
import com.alsadex.modules.maphdm.views.MapStickyListHeadersListView;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.ColorUtils;
import com.hdm_i.dm.android.mapcore.MapView;
import com.hdm_i.dm.android.routing.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapHDMViewerFragment extends MasterMapFragment implements MapControlListener {

	/**
	 * Static, so it is shared by every instance and set by newInstance before the fragment exists;
	 * createMapPresenter reads it when building the request.
	 */
	public static String mapId;
	/**
	 * Ids of objects to focus when the map opens; a non-empty list switches onCreateView and
	 * restoreMapState to the focus path.
	 */
	private static ArrayList<String> objectIds = new ArrayList<String>();
	public static Context hostActivity;
	public static String sceneFolder;
	/**
	 * Static and reset to false by newInstance, so onDestroy only disposes map state if something
	 * sets it to true afterwards.
	 */
	static boolean openedFromList = false;
	/**
	 * Static flag checked before starting routing initialisation and before letting a marker tap
	 * arm end-point selection.
	 */
	static boolean routingInitialized = false;

	ImageButton floorLevelButton;
	LinearLayout floorSeekBarLayout;
	MapControlView mapControlView;
	
	long selectedObjectId = 0;
	boolean is3dMode = false;
	
	MapStickyListHeadersListView waypointListView;
	
	// Flag for detecting setting of the end point for routing
	boolean waitingForEndPoint = false;
	
	// Flag for detecting the button being pressed for setting start point for routing
	boolean endSelectionRequested = false;

    MapView.Vec3 startPoint = null;
    MapView.Vec3 endPoint = null;

    long startObjectId;
    long endObjectId;
	
    private ArrayList<Long> routeLineIds = new ArrayList<Long>();
    
	private TextView waypointSelectText; 
	private ImageButton menuButton;

	MapRouterInitTask routingInitTask;
    ProgressDialog progressDialog;
    MapItemAdapter adapter;
    MapAdapterLoadTask searchTask;

    private Bundle savedState;
    
    private LinearLayout actionContainer;
    private TextView actionTitleText;

    private LinearLayout actionButtonsLayout;
    
    private int themeColor;
    int accentColor;
    private LinearLayout actionContentLayout;
    private ImageView actionCloseButton;
    boolean menuOpen = false;
	private ImageButton map3dButton;
	private boolean animationEnabled;
	/**
	 * Every id highlighted on the map is added here so clearHighlights can switch all of them off
	 * in one call; shared across instances because it is static.
	 */
	static ArrayList<Long> highlightedIds = new ArrayList<Long>();

	/**
	 * Reset to 0 each time drawRoute replaces the route lines.
	 */
	private int lineCounter;

	/**
	 * Id of the end-of-route marker created by drawRoute; -1 means none exists, so there is
	 * nothing to delete before a new one is made.
	 */
	private long pointId;

	@Override
	protected MapStyle createDataProvider() {
		return createMapDataSource();
	}

	@Override
	protected EventAccountRequest createRequest() {
		return createMapPresenter();
	}

	public static MapHDMViewerFragment newInstance(String mapId) {
        return MapHDMViewerFragment.newInstance(mapId,new ArrayList<String>());
    }
	
	/**
	 * Each id string is parsed with Long.parseLong, so a non-numeric id throws
	 * NumberFormatException here; parsed ids are appended to highlightedIds rather than replacing
	 * its contents.
	 */
	public static MapHDMViewerFragment newInstance(String mapId, ArrayList<String> objectIds) {
		MapHDMViewerFragment fragment = new MapHDMViewerFragment();
		MapHDMViewerFragment.mapId = mapId;
		MapHDMViewerFragment.objectIds.clear();
		// The shared list is emptied first and then replaced by the caller's list, so later
		// changes the caller makes to that list are seen by this class.
		MapHDMViewerFragment.objectIds = objectIds;
		for (String id : objectIds) {
            highlightedIds.add(Long.parseLong(id));
        }
		
		MapDataFiles.mapId = mapId;
		openedFromList = false;
        
		return fragment;
	}
	
	@Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        // The scene folder lives under the activity's cache directory and is recomputed on each
        // attach.
        sceneFolder = new File(activity.getCacheDir(), "maphdm_scene").getPath();
    }

	@Override
	public void onResume() {
		super.onResume();
		// The floor label is refreshed only while the floor seek bar is on screen, because it may
		// be stale after the fragment was paused.
		if (floorSeekBarLayout != null && floorSeekBarLayout.isShown()) {
			TextView levelText = (TextView)rootLayout.findViewById(R.id.floor_level_textview);
			if (levelText != null) {
				levelText.setText(String.valueOf(getMapLevel()));
			}
		}
	}
	
	@Override
    public boolean handleBackPress() {
    	// Back first closes the waypoint list or action panel and consumes the press; only when
    	// both are hidden does the superclass handle it.
    	if (waypointListView.isShown() || actionContainer.isShown()) {
    		hideActionPanel();
    		return true;
    	}
    	return super.handleBackPress();
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Pending and running background work is cancelled before the home action is passed on
            // to the superclass.
            cancelTasks();
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
    public int getLayoutId() {
        return R.layout.hdm_content_dimensions_map;
    }
	
	protected ThemeManager createMapDataSource() {
        return new ThemeManager();
    }
	
	protected AppConfig createMapPresenter() {
        return new AppConfig(getEventId(),mapId);
    }
	
	@Override
	public long getEventId() {
        // Prefers the event id passed in the root activity's intent and falls back to the
        // application's current event id when the extra is absent.
        return getRootFragment().getActivity().getIntent().getLongExtra("key_event_id", Application.getInstance().getCurrentEventId());
    }
	
	@Override
	public Fragment getRootFragment() {
        // Walks up the parent chain until a fragment with no parent is found; with no parent at
        // all the fragment itself is returned.
        Fragment fragment = this;
        Fragment parent = this.getParentFragment();
        while (parent!=null) {
            fragment = parent;
            parent = fragment.getParentFragment();
        }
        return fragment;
    }
	
	@Override
	protected void onViewCreated(View view) {
	    super.onViewCreated(view);
	    initViews(view);
	}
	
	/**
	 * Looks up every control in the given view and wires its click listener; pointId is reset to
	 * -1 so drawRoute sees no existing end marker.
	 */
	public void initViews(View view) {
		waypointListView = (MapStickyListHeadersListView) view.findViewById(R.id.listview_map_waypoint);
		waypointListView.setOnItemClickListener(new WaypointItemClickListener(this));
		waypointSelectText = (TextView) view.findViewById(R.id.textview_map_waypoint_select);
		actionButtonsLayout = (LinearLayout) view.findViewById(R.id.linearlayout_map_action_buttons);
    	map3dButton = (ImageButton)view.findViewById(R.id.textview_map_3d);
		map3dButton.setOnClickListener(new ThreeDToggleListener(this));
		floorLevelButton = (ImageButton)view.findViewById(R.id.imagebutton_floor_level);
		floorLevelButton.setOnClickListener(new MapFloorLevelClickListener(this));
		menuButton = (ImageButton) view.findViewById(R.id.imagebutton_map_menu);
		menuButton.setOnClickListener(new MenuToggleListener(this));
		actionContainer = (LinearLayout) view.findViewById(R.id.linearlayout_map_action_container);
		actionCloseButton = (ImageView) view.findViewById(R.id.imageview_map_action_close);
		actionCloseButton.setOnClickListener(new ClearSelectionListener(this));
        actionTitleText = (TextView) view.findViewById(R.id.textview_map_action_title);
		actionContentLayout = (LinearLayout) view.findViewById(R.id.linearlayout_map_action_content);
		pointId = -1;
		applyThemeColors();
	}
	
	private void applyThemeColors() {
        themeColor = ThemeManager.getInstance().getMainColor();
        // The container gets the unadjusted main colour before themeColor is changed below, so its
        // background and its dividers can end up in different shades.
        actionContainer.setBackgroundColor(themeColor);
        // Dark main colours become the accent and a lightened copy becomes the theme colour; light
        // main colours stay as the theme colour with a darkened copy as the accent.
        if (ColorUtils.isDark(themeColor)) {
            accentColor = themeColor;
            themeColor = ColorUtils.lighten(themeColor,0.7F);
        } else {
            accentColor = ColorUtils.darken(themeColor,0.7F);
        }
        tintButton(floorLevelButton, themeColor);
		tintButton(map3dButton, accentColor);
        tintButton(menuButton, accentColor);
        tintLayouts(new LinearLayout[] {actionContainer}, themeColor);
    }
	
	/**
	 * Mutates the button's existing background drawable in place for the three drawable types
	 * handled, then sets it again so the view redraws; other drawable types are reassigned
	 * unchanged.
	 */
	void tintButton(ImageButton button, int color) {
        Drawable background =  button.getBackground();
        if (background instanceof ShapeDrawable) {
         ((ShapeDrawable)background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
         ((GradientDrawable)background).setColor(color);
        } else if (background instanceof ColorDrawable) {
         ((ColorDrawable)background).setColor(color);
        }
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         button.setBackground(background);
        } else {
         button.setBackgroundDrawable(background);
        }
    }
	
	private void tintButtons(ImageButton[] buttons) {
        for (ImageButton button:buttons) {
            tintButton(button, themeColor);
        }
    }
	
	/**
	 * Tints one divider drawable and shares it across all given layouts, then caps the waypoint
	 * list height at three rows separated by two dividers.
	 */
	private void tintLayouts(LinearLayout[] dividedLayouts, int color) {
		Resources res = getResources();
        Drawable divider = res.getDrawable(R.drawable.map_actions_list_divider);
        if (divider instanceof ShapeDrawable) {
        	((ShapeDrawable)divider).getPaint().setColor(color);
        } else if (divider instanceof GradientDrawable) {
        	((GradientDrawable)divider).setColor(color);
        } else if (divider instanceof ColorDrawable) {
        	((ColorDrawable)divider).setColor(color);
        }
        for (LinearLayout layout:dividedLayouts) {
        	layout.setDividerDrawable(divider);
        }

        int contentHeight = (int) res.getDimension(R.dimen.actionbar_height);
        // For example a 1 px divider and a 56 px action bar height give 2 + 168 = 170 px;
        // getDimension returns a float that is truncated to int.
        int containerHeight = divider.getIntrinsicHeight()*2 + contentHeight*3;
        waypointListView.setMaxHeight(containerHeight);
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
		// The map state is only torn down when an entity was opened from the waypoint list.
		if (openedFromList) {
			disposeMapViewState();
			disposeProjection();
		}

        this.selectedObjectId = 0;
        // Resets the selection and removes every highlight so a later instance does not start with
        // stale highlighted objects.
        if (highlightedIds != null) {
            clearHighlights();
        }
	}
	
	private static void logInfo(String message) {
		Log.i(MapHDMViewerFragment.class.getSimpleName(), message);
	}
	
	@Override
	protected void restoreMapState() {
		// With no focus objects the map starts on the level given by the level count; with focus
		// objects viewCreated is cleared before the superclass restores state.
		if (CollectionUtils.isEmpty(objectIds)) {
			getMapView().setLevel(getMapLevelCount());
		}
		else {
			viewCreated = false;
		}
		super.restoreMapState();
        getMapView().setSpotLightColor(1F, 0F, 0F, 0.5F);
        getMapView().setSpotLightParams(30F, 5F, 5F, 0.5F);
		// With focus objects the floor control is synchronised to the level the map ended on after
		// restoring state.
		if (!CollectionUtils.isEmpty(objectIds)) {
			mapControlView.selectLevel(getMapLevel());
		}
		
		// A modal, non-cancelable progress dialog is shown while MapRouterInitTask runs, so the
		// user cannot tap before routing setup has started.
		if (!routingInitialized) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Initializing routing...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			routingInitTask = new MapRouterInitTask(this);
			routingInitTask.execute();
		}
		
		getMapView().setTapDelegate(new MapView.TapDelegate() {
	        @Override
	        public void onSingleTap(long[] pickedObjects, long[] pickedMarkers, MapView.Vec3[] pickedPoints) {
	        	// Taps that hit no map surface point are ignored entirely, including any marker
	        	// picks.
	        	if (pickedPoints.length == 0) {
	        	    return;
                }


	        	// Any marker tap first highlights the marker and loads its info, before the route
	        	// logic below decides whether it is a start or an end.
	        	if (pickedMarkers.length > 0) {
	        		getMapView().setObjectHighlighted(pickedMarkers[0], true);
	        		highlightedIds.add(pickedMarkers[0]);
	        		selectedObjectId = pickedMarkers[0];	        		
	        		loadObjectInfo(String.valueOf(pickedMarkers[0]));
	        	}
	        	
	        	// Route planning
	        	if (waitingForEndPoint) {
					endPoint = pickedPoints[0];
					
					// Restore highlight state for start point object.
					getMapView().setObjectHighlighted(startObjectId,true);
					highlightedIds.add(startObjectId);
					
					// The route is drawn only when the end tap hit a marker; a tap on bare ground
					// stores endPoint but keeps waiting for a marker.
					if (pickedMarkers.length > 0) {
						endObjectId = pickedMarkers[0];
						drawRoute();
						hideActionPanel();
						setMap3DMode(false);
						getMapView().moveToObjects(new long[]{startObjectId, endObjectId}, true);
				    	waitingForEndPoint = false;
					}
				}
	        	else if (pickedMarkers.length > 0) {
	        		// Once routing is ready, the next tap is an end-point tap. The current tap
	        		// still becomes the start.
	        		if (routingInitialized) {
	        			waitingForEndPoint = true;
	        			endSelectionRequested = false;
	        		}
					startPoint = pickedPoints[0];
					startObjectId = pickedMarkers[0];
					// Clearing highlights here also removes the highlight added a few lines above,
					// so the start marker is highlighted again right after the old route lines are
					// removed.
					clearHighlights();
					clearRouteLines();
					getMapView().setObjectHighlighted(pickedMarkers[0],true);
					highlightedIds.add(pickedMarkers[0]);
	        	}
	        }
        });
	}
	
	@Override
	protected void onMapInitialized() {

	}
	
	/**
	 * Hides the action panel and replaces any running info lookup, so results from an earlier tap
	 * cannot arrive after the newer request starts; a task that is still pending is not cancelled.
	 */
	public void loadObjectInfo(String id) {
		hideActionPanel();
		if (searchTask != null && searchTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			searchTask.cancel(true);
		}
		searchTask = new MapAdapterLoadTask(this);
		searchTask.execute(id);
	}
	
    /**
	 * Finds a route between the two locations and renders it on the map.
	 * User is required to select the start and end location.
	 */
	final void drawRoute() {
		Router.Point start = toRouterPoint(startPoint);
		Router.Point finish = toRouterPoint(endPoint);
	    ArrayList<Router.Point> points = new ArrayList<Router.Point>();
	    ArrayList<Integer> floors = new ArrayList<Integer>();
	    // FindPath fills points and floors as output lists; startPoint and endPoint must both be
	    // set by the tap handler before this call.
	    Router.FindPath(start, finish, points, floors);

	    // The flattened full path is used only to place the end marker; the drawn lines come from
	    // the segments.
	    ArrayList<MapView.Vec3> linePoints = new ArrayList<MapView.Vec3>(points.size());
	    for (Router.Point point : points) {
	    	// Convert router point values to map coordinates
	    	linePoints.add(toVec3(point));
	    }
	    
	    // Lines from the previous route are deleted first so only one route is on screen at a
	    // time.
	    for (long lineId : routeLineIds) {
	    	getMapView().deleteLine(lineId);
	    }
	    routeLineIds.clear();
	    lineCounter = 0;
	    List<RouteSegment> routeSegments = RouteSegmentFactory.createSegments(getMapView().getScene(), points, floors);
	    
	    for (RouteSegment rs : routeSegments) {
	    	List<Router.Point> lp = rs.getPoints();
	    	
	    	ArrayList<MapView.Vec3> rsPoints = new ArrayList<MapView.Vec3>(lp.size());
	    	for (Router.Point point: lp) {
	    		rsPoints.add(toVec3(point));
	    	}
	    	
	    	MapView.Vec3[] segmentPoints = new MapView.Vec3[rsPoints.size()];
	    	// The third argument cycles 0, 1, 2, 0 with the segment index, so consecutive segments
	    	// get different values.
	    	long lineId = getMapView().createLine(5, 201, routeLineIds.size() % 3, rsPoints.toArray(segmentPoints));
	    	routeLineIds.add(lineId);
	    }
	    
	    // With an empty path no end marker is created and any existing one is left in place.
	    if (linePoints.size() > 0) {
		    if (pointId != -1) {
				getMapView().deletePoints(pointId);
			}
		
		    MapView.Vec3 endPoint = linePoints.get(linePoints.size()-1);
		    // The end marker sits 2 units above the final route point on the z axis.
		    MapView.Vec3 anchorPoint = new MapView.Vec3(endPoint.getXY(), endPoint.getZ() + 2f);
		    
			int[] anchorPointTextures = {99, 0};
			MapView.Point[] anchorPoints = {
				    new MapView.Point(5, anchorPointTextures[0], anchorPointTextures[1], anchorPoint)
			};
			pointId = getMapView().createPoints(anchorPoints);
		}
	}

    @Override
    public void onBubbleClick(GeoObject geoObject) {

    }

    /**
     * In 2D the camera also moves to frame the stored start and end objects; both ids are 0 until
     * a route tap has set them.
     */
    private void updateMap3dIcon(boolean is3dMode) {
		if (is3dMode) {
			this.map3dButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_map_3d));
		}
		else {
			this.map3dButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_map_2d));
            getMapView().moveToObjects(new long[]{startObjectId, endObjectId});
		}
	}
	
	/**
	 * Only children before the last one are toggled, so the last child of the action button row
	 * stays visible in both states; opening hides the other buttons and closing shows them again.
	 */
	void updateMenuState(boolean open) {
		if (open) {
			for (int i = 0; i < actionButtonsLayout.getChildCount()-1; i++) {
				actionButtonsLayout.getChildAt(i).setVisibility(View.GONE);
			}
			menuButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_map_menu_icons));
		}
		else {
			for (int i = 0; i < actionButtonsLayout.getChildCount()-1; i++) {
				actionButtonsLayout.getChildAt(i).setVisibility(View.VISIBLE);
			}
			// The floor button is hidden again when the map reports fewer than one level,
			// overriding the loop above.
			if (getMapLevelCount() < 1) {
				floorLevelButton.setVisibility(View.GONE);
			}
			menuButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_map_close_menu));
		}
	}
	
	String getEntityDescription(String id) {
        String description = "";
        // Uses the first entity returned for the id; a blank description falls back to the entity
        // name, and the empty string is kept if the entity is null.
        LnsEntity e = AppConfig.getInstance().getLnsEntities(id).get(0);
        
        if (e != null) {
        	if (!TextUtils.isEmpty(e.getDescription())) {
        		description = e.getDescription();
        	}
        	else {
        		description = e.getName();
        	}
        }
        return description;
	}
	
	final void showActionPanel(String title) {
		actionContainer.setVisibility(View.VISIBLE);
		actionTitleText.setText(title);
	}
	
	/**
	 * Besides closing the panel and list, this resets the floor button tint to the theme colour
	 * and hides the floor seek bar when it has been found.
	 */
	final void hideActionPanel() {
        tintButtons(new ImageButton[]{floorLevelButton});
		waypointSelectText.setVisibility(View.GONE);
		waypointListView.setVisibility(View.GONE);
		actionContainer.setVisibility(View.GONE);

    	if (floorSeekBarLayout != null) {
    		floorSeekBarLayout.setVisibility(View.GONE);
    	}
	}
	
	final void showWaypointList() {
		waypointSelectText.setVisibility(View.GONE);
		actionContainer.setVisibility(View.VISIBLE);
		waypointListView.setVisibility(View.VISIBLE);
	}
	
	final void showWaypointText() {
		waypointSelectText.setVisibility(View.VISIBLE);
		waypointListView.setVisibility(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept in rootLayout, which setupContentView and onResume later
		// search for views.
		this.savedState = savedInstanceState;
		rootLayout = (ViewGroup)inflater.inflate(R.layout.hdm_content_dimensions_map, container, false);
		// Creates the map view with the provided id.
        this.createMapView(rootLayout, R.id.content_dimensions_map_layout_inner, savedInstanceState);

        initViews(rootLayout);

		setAnimationEnabled(true);
		// Focus ids switch to 3D and highlight every object, but object info loads only when
		// exactly one id was given; for example two ids highlight both and hide the panel.
		if (!CollectionUtils.isEmpty(objectIds)) {
			setMap3DMode(true);
			final long[] objects = new long[objectIds.size()];
			for (int i = 0; i < objectIds.size(); i++) {
				objects[i] = Long.parseLong(objectIds.get(i));
			}
			getMapView().moveToObjects(objects);
			getMapView().setObjectsHighlighted(objects, true); // highlights all entities if several objectIds are provided

			if (objectIds.size() == 1) {
                loadObjectInfo(objectIds.get(0)); // loads the object info only when a single objectId is provided
            }
			else {
                hideActionPanel();
            }
		}
        else if (selectedObjectId > 0) {
            this.setMap3DMode(is3dMode);
            loadObjectInfo(String.valueOf(selectedObjectId));
            getMapView().moveToObject(selectedObjectId);
            getMapView().setObjectHighlighted(selectedObjectId, true);
        }
        else {
            this.setMap3DMode(false);
            hideActionPanel();
        }

		// The superclass receives rootLayout as its container argument.
		return super.onCreateView(inflater, rootLayout, savedInstanceState);
	}

	private void setAnimationEnabled(boolean animate) {
		logInfo("Toggle animation: " + animate);
		animationEnabled = animate;
	}
	
	@Override
	protected void setMap3DMode(boolean is3DMode) {
		logInfo("Set 3d mode: " + is3DMode);
		// The icon is updated before is3dMode is stored, and in 2D that call also moves the
		// camera.
		updateMap3dIcon(is3DMode);
		this.is3dMode = is3DMode;
		float rotateYTop = getRotateYTop(is3DMode);
		float rotateYBottom = getRotateYBottom(is3DMode);
		// Both rotations animate only when animationEnabled is true, which onCreateView sets
		// before its first mode change.
		getMapView().setRotateYTop(rotateYTop,animationEnabled);
		getMapView().setRotateYBottom(rotateYBottom,animationEnabled);
	}

	private static float selectFloat(boolean mode, float valueFor3d, float valueFor2d) {
		return mode ? valueFor3d : valueFor2d;
	}
	
	private static float getRotateYTop(boolean is3DMode) {
		// Top rotation is 0 in both modes, so only the bottom rotation differs between 3D and 2D.
		return selectFloat(is3DMode, 0.0F, 0.0F);
	}
	
	private static float getRotateYBottom(boolean is3DMode) {
		return selectFloat(is3DMode, 1.1780972F, 0.0F);
	}
	
	private static Router.Point toRouterPoint(MapView.Vec3 p) {
		// The cast applies to getZ() before the integer division, so z = 21.7 becomes 21 and then
		// floor 2.
		return new Router.Point(p.getX(), p.getY(), (int) p.getZ() / 10);
	}
	
    private static MapView.Vec3 toVec3(Router.Point p) {
        // Inverse of toRouterPoint with a 1-unit lift: floor 2 gives z = 2 * 10 + 1 = 21, which
        // toRouterPoint maps back to floor 2.
        return new MapView.Vec3((float)p.getX(), (float)p.getY(), p.getFloor()*10 + 1);
    }
    
    final void clearRouteLines() {
    	for (long id : routeLineIds) {
    		getMapView().deleteLine(id);
    	}
    	routeLineIds.clear();
    }
	
	final void clearHighlights() {
        // The boxed ids are copied into a long array for the bulk call; the list is emptied even
        // when no map view exists.
        if (highlightedIds.size() > 0) {
			long[] objects = new long[highlightedIds.size()];
			for (int i = 0; i < objects.length; i++) {
				objects[i] = highlightedIds.get(i);
			}
			if (getMapView() != null) {
				getMapView().setObjectsHighlighted(objects, false);
			}
			highlightedIds.clear();
		}
    }
	
	@Override
	protected void setupContentView(ViewGroup parent) {
		mapControlView = new MapControlView(getActivity());
		addActionView(mapControlView);
		// rootLayout must already be inflated here, because the floor seek bar is looked up in it.
		floorSeekBarLayout = (LinearLayout) rootLayout.findViewById(R.id.floor_seekbar_linearlayout);
	}

	@Override
	protected void onMapReady() {
		// The fragment listens to the floor control, which receives the 3D state, control mode,
		// level count and current level.
		mapControlView.setMapControlListener(this);
		mapControlView.setFloorCount(is3DModeEnabled(), getControlMode(), getMapLevelCount(), getMapLevel());
	}

	@Override
	public void onLevelChanged(int level) {
		// A level chosen on the floor control is passed straight to the map.
		setMapLevel(level);
	}
	
	public void cancelTasks() {
		// Each task is cancelled with interruption, and only while it is RUNNING; tasks that have
		// not started or have finished are left alone.
		if (searchTask != null && searchTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			 searchTask.cancel(true);
		}
		if (routingInitTask != null && routingInitTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			routingInitTask.cancel(true);
		}
		if (this.getDataInitTask() != null && this.getDataInitTask().getStatus().equals(AsyncTask.Status.RUNNING)) {
			this.getDataInitTask().cancel(true);
		}
		if (this.getInitDatabaseTask() != null && this.getInitDatabaseTask().getStatus().equals(AsyncTask.Status.RUNNING)) {
			this.getInitDatabaseTask().cancel(true);
		}
		if (this.getDataUpdateTask() != null && this.getDataUpdateTask().getStatus().equals(AsyncTask.Status.RUNNING)) {
			this.getDataUpdateTask().cancel(true);
		}
	}
}
