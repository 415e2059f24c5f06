/*
 * Map screen that shows a map view, highlights and looks up tapped objects, and draws an indoor
 * route between two tapped objects. restoreMapState starts router initialization while the static
 * routingReady flag is false. It also installs a tap delegate that moves through the pick flow
 * using pickingStart, pickingEnd, the start and end points and their object ids. drawRoute asks
 * Router.FindPath for waypoints and draws them as line segments with an end marker. Selected ids,
 * highlighted ids and routingReady are static, so they outlive a single fragment instance.
 */
package com.alsadex.modules.maphdm.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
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

import java.util.ArrayList;
import java.util.List;

public class TestMapHDMViewerFragment extends MasterMapFragment implements MapControlListener {
	/**
	 * Passed with the event id to AppConfig in createRepository.
	 */
	public static String mapKey;
	/**
	 * Static, set in onAttach, so it holds the activity of the most recently attached instance.
	 */
	public static Context activity;
	/**
	 * When true, onDestroy also disposes the map view state and projection.
	 */
	public static boolean openedFromList;
	/**
	 * Numeric object ids as strings; when non-empty, onCreateView parses, frames and highlights
	 * them, and restoreMapState skips setting the level.
	 */
	private static ArrayList<String> selectedIds = new ArrayList<>();
	/**
	 * Each object highlighted by a tap is appended so clearHighlights can turn them all off in one
	 * call; the same id may appear more than once.
	 */
	static ArrayList<Long> highlightedIds = new ArrayList<>();
	/**
	 * While false, restoreMapState shows a blocking progress dialog and starts RouterInitTask.
	 */
	static boolean routingReady = false;
	private TextView waypointSelectText;
	private LinearLayout actionButtons;
	MapStickyListHeadersListView waypointList;
	private int lineIndex;
	private ImageButton menuButton;
	private LinearLayout actionContainer;
	private TextView actionTitle;
	private ImageView actionClose;
	private LinearLayout actionContent;
	private ImageButton threeDButton;
	ImageButton floorButton;
	ProgressDialog progressDialog;
	private Bundle savedState;
	/**
	 * Id of the end marker returned by createPoints; -1 means no marker, so drawRoute deletes the
	 * old one only when this is not -1.
	 */
	private long pointId;
	MapControlView mapControlView;
	private int themeColor;
	int iconColor;
	private boolean animateTransitions;
	/**
	 * Last tapped object, 0 meaning none; when positive, onCreateView looks it up again, moves to
	 * it and highlights it.
	 */
	long selectedObjectId = 0;
	boolean menuOpen = false;
	boolean threeDMode = false;
	/**
	 * pickingStart and pickingEnd drive the tap delegate; with both false, a tap on an object only
	 * sets a new start.
	 */
	boolean pickingEnd = false;
	boolean pickingStart = false;
	/**
	 * World coordinates of the chosen start and end; drawRoute converts both, so both must be set
	 * before it runs.
	 */
	MapView.Vec3 startPoint = null;
	MapView.Vec3 endPoint = null;
	long startObjectId;
	long endObjectId;
	LnsStickyAdapter adapter;
	/**
	 * Ids of the lines of the current route, deleted and emptied before a new route is drawn and
	 * by clearRouteLines.
	 */
	private ArrayList<Long> routeLineIds = new ArrayList<>();
	StickyAdapterLoadTask searchTask;
	RouterInitTask routerInitTask;
	LinearLayout floorSeekBarLayout;

	// Static accessors for the listener and task classes of this package.
	static String fetchEntityLabel(TestMapHDMViewerFragment fragment, String entityId) {
		return fragment.getEntityLabel(entityId);
	}

	static void applyButtonTint(TestMapHDMViewerFragment fragment, ImageButton button, int color) {
		fragment.tintButton(button, color);
	}

	static void displayActionTitle(TestMapHDMViewerFragment fragment, String title) {
		fragment.showActionTitle(title);
	}

	static void applyMenuState(TestMapHDMViewerFragment fragment, boolean isMenuOpen) {
		fragment.toggleMenuButtons(isMenuOpen);
	}

	@Override
	protected MapStyle createDataProvider() {
		return createMapStyleSettings();
	}

	@Override
	protected EventAccountRequest createRequest() {
		return createRepository();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Assigns the static field, so every instance sees this activity.
		this.activity = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the floor label with the current map level only while the floor slider is on
		// screen.
		if(null != floorSeekBarLayout && floorSeekBarLayout.isShown()){
			TextView floorTextView = (TextView) rootLayout.findViewById(R.id.floor_level_textview);
			if(null != floorTextView){
				floorTextView.setText(String.valueOf(getMapLevel()));
			}
		}
	}
	@Override
	public boolean handleBackPress() {
		// Back first closes an open waypoint list or action panel and consumes the event;
		// otherwise the parent handles it.
		if (waypointList.isShown() || actionContainer.isShown()) {
			hideActionPanel();
			return true;
		}
		return super.handleBackPress();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Leaving through the home button cancels running background tasks before the
				// parent handles the item.
				cancelTasks();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getLayoutId() {
		return R.layout.hdm_content_dimensions_map;
	}
	protected ThemeManager createMapStyleSettings() {
		return new ThemeManager();
	}
	protected AppConfig createRepository() {
		return new AppConfig(getEventId(), mapKey);
	}
	@Override
	public long getEventId() {
		// The event id comes from the top-level fragment's activity intent, falling back to the
		// application-wide event id.
		Intent intent = getRootFragment().getActivity().getIntent();
		return intent.getLongExtra("key_event_id", Application.getInstance().getEventId());
	}
	@Override
	public Fragment getRootFragment() {
		// Walks up getParentFragment until it returns null: for this inside A inside B the loop
		// visits this, A, B and returns B; with no parent it returns this.
		Fragment parent = this, retParent = this;
		do {
			parent = retParent;
			retParent = parent.getParentFragment();
		} while (retParent != null);
		return parent;
	}
	@Override
	protected void onViewCreated(View baseView) {
		super.onViewCreated(baseView);
		bindViews(baseView);
	}
	/**
	 * Looks up each control and attaches its listener, resets pointId to -1 so no end marker
	 * counts as present, then applies theme colors, which need the buttons, actionContainer and
	 * waypointList already bound.
	 */
	public void bindViews(View container) {
		// waypoint list
		waypointList = (MapStickyListHeadersListView) container.findViewById(R.id.listview_map_waypoint);
		waypointList.setOnItemClickListener(new EntityItemClickListener(this));
		waypointSelectText = (TextView) container.findViewById(R.id.textview_map_waypoint_select);
		actionButtons = (LinearLayout) container.findViewById(R.id.linearlayout_map_action_buttons);
		threeDButton = (ImageButton) container.findViewById(R.id.textview_map_3d);
		threeDButton.setOnClickListener(new SwitchModeClickListener(this));
		floorButton = (ImageButton) container.findViewById(R.id.imagebutton_floor_level);
		floorButton.setOnClickListener(new FloorLevelClickListener(this));
		menuButton = (ImageButton) container.findViewById(R.id.imagebutton_map_menu);
		menuButton.setOnClickListener(new ToggleFlagClickListener(this));
		actionContainer = (LinearLayout) container.findViewById(R.id.linearlayout_map_action_container);
		actionClose = (ImageView) container.findViewById(R.id.imageview_map_action_close);
		actionClose.setOnClickListener(new ResetClickListener(this));
		actionTitle = (TextView) container.findViewById(R.id.textview_map_action_title);
		actionContent = (LinearLayout) container.findViewById(R.id.linearlayout_map_action_content);
		pointId = -1;
		applyThemeColors();
	}

	private void applyThemeColors() {
		themeColor = ThemeManager.getInstance().getMainColor();
		// The container gets the unmodified main color, set before themeColor may be lightened
		// below.
		actionContainer.setBackgroundColor(themeColor);

		// On a dark main color the icons keep it and themeColor is lightened by 0.7; on a light
		// one the icons get a color darkened by 0.7 and themeColor stays. The floor button and
		// dividers use themeColor, the 3D and menu buttons iconColor.
		if (ColorUtils.isDark(themeColor)) {
			iconColor = themeColor;
			themeColor = ColorUtils.lighten(themeColor, 0.7f);
		}
		else {
			iconColor = ColorUtils.darken(themeColor, 0.7f);
		}
		tintButton(floorButton, themeColor);
		tintButton(threeDButton, iconColor);
		tintButton(menuButton, iconColor);
		// Tint the dividers of the action container.
		tintLayouts(new LinearLayout[]{actionContainer}, themeColor);
	}
	/**
	 * Sets the background color of a button.
	 */
	private void tintButton(ImageButton button, int color) {
		// Recolors the existing background drawable in place according to its concrete type; any
		// other type keeps its colors but is still set back on the button.
		Drawable buttonImg = button.getBackground();
		if (buttonImg instanceof ShapeDrawable) {
			((ShapeDrawable) buttonImg).getPaint().setColor(color);
		}
		else if (buttonImg instanceof GradientDrawable) {
			((GradientDrawable) buttonImg).setColor(color);
		}
		else if (buttonImg instanceof ColorDrawable) {
			((ColorDrawable) buttonImg).setColor(color);
		}
		// setBackground exists from API 16; older versions need setBackgroundDrawable.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackground(buttonImg);
		} else {
			button.setBackgroundDrawable(buttonImg);
		}
	}
	/**
	 * Uses the current themeColor, so hideActionPanel returns the floor button to its resting
	 * tint.
	 */
	private void tintButtons(ImageButton[] buttons) {
		for (ImageButton b : buttons) {
			tintButton(b, themeColor);
		}
	}
	private void tintLayouts(LinearLayout[] layouts, int color) {
		Resources r = getResources();
		// The divider drawable is recolored with the given color, then set on each layout.
		Drawable dividerImg = r.getDrawable(R.drawable.map_actions_list_divider);
		if (dividerImg instanceof ShapeDrawable) {
			((ShapeDrawable) dividerImg).getPaint().setColor(color);
		}
		else if (dividerImg instanceof GradientDrawable) {
			((GradientDrawable) dividerImg).setColor(color);
		}
		else if (dividerImg instanceof ColorDrawable) {
			((ColorDrawable) dividerImg).setColor(color);
		}
		for (LinearLayout l : layouts) {
			l.setDividerDrawable(dividerImg);
		}
		// Caps the waypoint list at three action-bar heights plus two dividers: a 56px bar and 1px
		// divider give 56*3 + 1*2 = 170px. This runs for any layouts passed, so waypointList must
		// be bound.
		int maxWaypointsHeight = (int) r.getDimension(R.dimen.actionbar_height) * 3 + dividerImg.getIntrinsicHeight() * 2;
		waypointList.setMaxHeight(maxWaypointsHeight);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The map view state and projection are disposed only after an entity was opened from the
		// list.
		if (openedFromList) {
			disposeMapViewState();
			disposeProjection();
		}
		// Drops the selection, so a view created later does not restore the object, and
		// un-highlights any recorded objects.
		selectedObjectId = 0;
		if (highlightedIds != null) {
			clearHighlights();
		}
	}
	private static void logInfo(String msg) {
		Log.i(TestMapHDMViewerFragment.class.getSimpleName(), msg);
	}
	@Override
	protected void restoreMapState() {
		// With no preselected ids the map is set to the level equal to getMapLevelCount() before
		// the parent restores state; otherwise viewCreated is reset first.
		if (CollectionUtils.isEmpty(selectedIds)) {
			getMapView().setLevel(getMapLevelCount());
		}
		else viewCreated = false;

		super.restoreMapState();
		getMapView().setSpotLightColor(1.0f, 0f, 0f, 0.5f);
		getMapView().setSpotLightParams(30f, 5f, 5f, 0.5f);

		if (!CollectionUtils.isEmpty(selectedIds)) {
			// Keeps the level control in step with the map level when ids were preselected.
			mapControlView.selectLevel(getMapLevel());
		}
		// The dialog cannot be cancelled, so the screen stays blocked until it is dismissed.
		if (!routingReady) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Initializing routing...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			routerInitTask = new RouterInitTask(this);
			routerInitTask.execute();
		}
		// Tap handler.
		MapView.TapDelegate delegate = new MapView.TapDelegate() {
			@Override
			public void onSingleTap(long[] layerIds, long[] objectIds, MapView.Vec3[] worldCoords) {
				// Taps with no world coordinates are ignored, since the branches below read
				// worldCoords[0].
				if (worldCoords.length == 0) return;
				// The first tapped object is highlighted, recorded for clearing, selected and
				// looked up.
				if (objectIds.length > 0) {
					getMapView().setObjectHighlighted(objectIds[0], true);
					highlightedIds.add(objectIds[0]);
					selectedObjectId = objectIds[0];
					showEntity(String.valueOf(objectIds[0]));
				}
				// Picking flow: while pickingStart, a tap sets the start and moves to pickingEnd.
				// While pickingEnd, a tap sets the end and draws the route. Any other tap on an
				// object just sets a new start.
				if (pickingEnd) {
					// Stored even when no object was hit, so a later tap on an object replaces it.
					endPoint = worldCoords[0];
					// Keeps the start object highlighted next to the new end.
					getMapView().setObjectHighlighted(startObjectId, true);
					highlightedIds.add(startObjectId);
					// A tap on no object draws no route and leaves the end to pick.
					if (objectIds.length > 0) {
						endObjectId = objectIds[0];
						// After the route is drawn the panel closes, the map goes flat and frames
						// both objects, and the pick ends.
						drawRoute();
						hideActionPanel();
						setMap3DMode(false);
						getMapView().moveToObjects(new long[] {startObjectId, endObjectId}, true);
						pickingEnd = false;
					}
				}
				else if (objectIds.length > 0) {
					// In the start-pick step this tap fixes the start, and the next tap picks the
					// end.
					if (pickingStart) {
						pickingEnd = true;
						pickingStart = false;
					}
					startPoint = worldCoords[0];
					startObjectId = objectIds[0];
					// A new start drops earlier highlights and route lines, then highlights only
					// the new start.
					clearHighlights();
					clearRouteLines();
					getMapView().setObjectHighlighted(objectIds[0], true);
					highlightedIds.add(objectIds[0]);
				}
			}
		};
		getMapView().setTapDelegate(delegate);
	}

	@Override
	protected void onMapInitialized() {}

	/**
	 * Shows the entity with the given identifier.
	 * @param objectKey identifier of an object
	 */
	public void showEntity(String objectKey) {
		// Any lookup still running is cancelled, so a cancelled task never reaches onPostExecute
		// and only the latest key's result shows.
		hideActionPanel();
		if (searchTask != null && searchTask.getStatus().equals(AsyncTask.Status.RUNNING))
			searchTask.cancel(true);
		searchTask = new StickyAdapterLoadTask(this);
		searchTask.execute(objectKey);
	}
	/**
	 * Converts start and end to router points, lets Router.FindPath fill the waypoint and
	 * per-waypoint floor lists, then replaces the drawn route.
	 */
	final void drawRoute() {
		Router.Point startV = toRouterPoint(startPoint);
		Router.Point endV = toRouterPoint(endPoint);
		ArrayList<Router.Point> waypoints = new ArrayList<Router.Point>();
		ArrayList<Integer> waypointFloors = new ArrayList<Integer>();
		Router.FindPath(startV, endV, waypoints, waypointFloors);

		ArrayList<MapView.Vec3> routePoints = new ArrayList<MapView.Vec3>(
				waypoints.size());
		for (Router.Point p : waypoints) {
			routePoints.add(toVec3(p));
		}
		// Erase the previous route.
		for (long lineId : routeLineIds) {
			getMapView().deleteLine(lineId);
		}
		routeLineIds.clear();
		// Iterate over route segments and add them to the map.
		lineIndex = 0;
		// RouteSegmentFactory splits the waypoints into segments using their floors; each segment
		// becomes one line.
		List<RouteSegment> segments = RouteSegmentFactory.createSegments(
				getMapView().getScene(), waypoints, waypointFloors);
		for (RouteSegment rs : segments) {
			List<Router.Point> segPoints = rs.getPoints();
			ArrayList<MapView.Vec3> rsPoints = new ArrayList<MapView.Vec3>(
					segPoints.size());
			for (Router.Point p : segPoints) {
				rsPoints.add(toVec3(p));
			}
			// Draw the route
			MapView.Vec3[] arr = new MapView.Vec3[rsPoints.size()];
			// The third argument cycles 0, 1, 2 over the segments: the fourth segment sees three
			// ids so far and gets 3 % 3 = 0.
			int typeModulo = routeLineIds.size() % 3;
			long lineId = getMapView().createLine(5, 201, typeModulo, rsPoints.toArray(arr));
			routeLineIds.add(lineId);
		}
		// Move a point to the end point.
		if (routePoints.size() > 0) {
			// Erase the old point.
			if (pointId != -1) {
				getMapView().deletePoints(pointId);
			}
			// Move the point to the last waypoint.
			MapView.Vec3 pointPosition = new MapView.Vec3(
					routePoints.get(routePoints.size() - 1).getXY(),
					routePoints.get(routePoints.size() - 1).getZ() + 2);
			MapView.Point[] points = new MapView.Point[] { new MapView.Point(5,
					99,
					0,
					pointPosition)
			};
			// Add the point to the map.
			pointId = getMapView().createPoints(points);
		}
	}
	@Override
	public void onBubbleClick(GeoObject object) {

	}
	/**
	 * Shows the 3D or 2D icon; switching to 2D also frames the start and end objects.
	 */
	private void updateThreeDButton(boolean is3DMode) {
		if (is3DMode)
			threeDButton.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.ic_map_3d));
		else {
			threeDButton.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.ic_map_2d));
			getMapView().moveToObjects(new long[] {startObjectId, endObjectId});
		}

	}
	/**
	 * Hides (isMenuOpen true) or shows every child of actionButtons except the last; when showing,
	 * the floor button stays hidden if the map reports fewer than one level.
	 */
	private void toggleMenuButtons(boolean isMenuOpen) {
		if (isMenuOpen) {
			for (int i = 0; i < actionButtons.getChildCount() - 1; i++) {
				actionButtons.getChildAt(i).setVisibility(View.GONE);
			}
			menuButton.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.ic_map_menu_icons));
		}
		else {
			for (int i = 0; i < actionButtons.getChildCount() - 1; i++) {
				actionButtons.getChildAt(i).setVisibility(View.VISIBLE);
			}
			if (getMapLevelCount() < 1) floorButton.setVisibility(View.GONE);
			menuButton.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.ic_map_close_menu));
		}
	}
	private String getEntityLabel(String entityId) {
		// Uses the first entity for the id: its description if not empty, else its name; a null
		// entity gives an empty string.
		LnsEntity entity = AppConfig.getInstance().getLnsEntities(entityId).get(0);
		return entity != null ? (!TextUtils.isEmpty(entity.getDescription()) ? entity
				.getDescription() : entity.getName()) : "";
	}
	private void showActionTitle(String title) {
		actionContainer.setVisibility(View.VISIBLE);
		actionTitle.setText(title);
	}
	final void hideActionPanel() {
		// Reset the floor button tint.
		tintButtons(new ImageButton[] {floorButton});
		waypointSelectText.setVisibility(View.GONE);
		waypointList.setVisibility(View.GONE);
		actionContainer.setVisibility(View.GONE);
		// Bound only in setupContentView, so it may still be null here.
		if (null != floorSeekBarLayout) {
			floorSeekBarLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Opens the action panel with the waypoint list and hides the select prompt;
	 * showWaypointSelect swaps the two back.
	 */
	final void showWaypointList() {
		waypointSelectText.setVisibility(View.GONE);
		actionContainer.setVisibility(View.VISIBLE);
		waypointList.setVisibility(View.VISIBLE);
	}
	final void showWaypointSelect() {
		waypointSelectText.setVisibility(View.VISIBLE);
		waypointList.setVisibility(View.GONE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		// Load the layout.
		this.savedState = savedInstanceState;
		// The root is inflated here, and the map view is created inside its inner layout before
		// the controls are bound.
		rootLayout = (ViewGroup) inflater.inflate(R.layout.hdm_content_dimensions_map, container, false);
		createMapView(rootLayout, R.id.content_dimensions_map_layout_inner, savedInstanceState);
		bindViews(rootLayout);
		// Restore state
		setAnimationEnabled(true);
		// Restores in order of priority. Preselected ids come first: 3D, framed and highlighted,
		// with a single id also looked up. Next is a single tapped object in its saved 3D mode.
		// Otherwise the map is flat and the panel hidden.
		if (!CollectionUtils.isEmpty(selectedIds)) {
			setMap3DMode(true);
			long[] objectIds = new long[selectedIds.size()];
			for (int i = 0; i < selectedIds.size(); i++) {
				// Long.parseLong throws NumberFormatException for an id that is not numeric.
				objectIds[i] = Long.parseLong(selectedIds.get(i));
			}
			getMapView().moveToObjects(objectIds);
			getMapView().setObjectsHighlighted(objectIds, true);
			if (selectedIds.size() == 1)
				showEntity(selectedIds.get(0));
			else hideActionPanel();
		}
		else if (selectedObjectId > 0) {
			setMap3DMode(threeDMode);
			showEntity(String.valueOf(selectedObjectId));
			getMapView().moveToObject(selectedObjectId);
			getMapView().setObjectHighlighted(selectedObjectId, true);
		} else  {
			setMap3DMode(false);
			hideActionPanel();
		}

		// The inflated root is passed to the parent as its container.
		return super.onCreateView(inflater, rootLayout, savedInstanceState);
	}
	private void setAnimationEnabled(boolean enabled) {
		logInfo("Toggle animation: " + enabled);
		animateTransitions = enabled;
	}
	@Override
	protected void setMap3DMode(boolean is3DMode) {
		logInfo("Set 3d mode: " + is3DMode);
		updateThreeDButton(is3DMode);
		threeDMode = is3DMode;
		float rotateTop = pickFloat(is3DMode, rotateTopFor3d(),
				rotateTopFor2d());
		float rotateBottom = pickFloat(is3DMode, rotateBottomFor3d(),
				rotateBottomFor2d());
		getMapView().setRotateYTop(rotateTop, animateTransitions);
		getMapView().setRotateYBottom(rotateBottom, animateTransitions);
	}
	private static float pickFloat(boolean select, float true_val,
								   float false_val) {
		return select ? true_val : false_val;
	}

	private static float rotateTopFor3d() {
		return 0.0f;
	}

	private static float rotateBottomFor3d() {
		return (float) Math.toRadians(67.5);
	}

	private static float rotateTopFor2d() {
		return 0.0f;
	}

	private static float rotateBottomFor2d() {
		return 0.0f;
	}

	/**
	 * Floor is the height truncated, then divided by 10: z = 23.7 gives (int) 23.7 = 23 and 23 /
	 * 10 = 2.
	 */
	private static Router.Point toRouterPoint(MapView.Vec3 vec3) {
		return new Router.Point(vec3.getX(), vec3.getY(),
				(int) (vec3.getZ()) / 10);
	}

	/**
	 * Reverse mapping: floor 2 becomes z = 21, which toRouterPoint maps back to 21 / 10 = 2.
	 */
	private static MapView.Vec3 toVec3(Router.Point p) {
		return new MapView.Vec3((float) p.getX(), (float) p.getY(),
				p.getFloor() * 10 + 1);
	}
	final void clearRouteLines() {
		for (Long l : routeLineIds) {
			getMapView().deleteLine(l);
		}
		routeLineIds.clear();
	}



	/**
	 * Turns off all recorded highlights in one call when a map view exists; the list is emptied
	 * either way, so the ids are forgotten even without a map view.
	 */
	final void clearHighlights() {
		if (highlightedIds.size() > 0) {
			long[] objects = new long[highlightedIds.size()];
			for (int i = 0; i < objects.length; i++) {
				objects[i] = highlightedIds.get(i);
			}
			if (getMapView() != null)
				getMapView().setObjectsHighlighted(objects,
						false);
			highlightedIds.clear();
		}
	}

	@Override
	protected void setupContentView(ViewGroup view) {
		// The control view is created here and configured later in onMapReady; the floor slider is
		// looked up from rootLayout.
		mapControlView = new MapControlView(getActivity());
		addActionView(mapControlView);
		floorSeekBarLayout = (LinearLayout)rootLayout.findViewById(R.id.floor_seekbar_linearlayout);
	}

	@Override
	protected void onMapReady() {
		// Registers this fragment for level changes, which onLevelChanged forwards to setMapLevel.
		mapControlView.setMapControlListener(this);
		mapControlView.setFloorCount(is3DModeEnabled(), getControlMode(), getMapLevelCount(), getMapLevel());
	}

	@Override
	public void onLevelChanged(int level) {
		setMapLevel(level);
	}
	/**
	 * Cancels, with interruption, each of the search, router and inherited data tasks that is
	 * currently running; pending or finished tasks are left alone.
	 */
	public void cancelTasks(){
		if (searchTask != null && searchTask.getStatus().equals(AsyncTask.Status.RUNNING))
			searchTask.cancel(true);
		if (routerInitTask != null && routerInitTask.getStatus().equals(AsyncTask.Status.RUNNING))
			routerInitTask.cancel(true);
		if (getDataInitTask() != null && getDataInitTask().getStatus().equals(AsyncTask.Status.RUNNING))
			getDataInitTask().cancel(true);
		if (getInitDatabaseTask() != null && getInitDatabaseTask().getStatus().equals(AsyncTask.Status.RUNNING))
			getInitDatabaseTask().cancel(true);
		if (getDataUpdateTask() != null && getDataUpdateTask().getStatus().equals(AsyncTask.Status.RUNNING))
			getDataUpdateTask().cancel(true);
	}
}
