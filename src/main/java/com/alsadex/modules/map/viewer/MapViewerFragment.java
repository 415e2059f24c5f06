/*
 * Shows one plan of a plan-map module and keeps the route panel, the info panel and the POI bar in
 * step with it. onViewCreated binds the views and listeners, loads the plan named by the
 * "bundle_map_id" argument, builds one toggle icon per POI and then hands the plan to the map
 * view. The route's two ends live in the host, which must implement MapViewerCallbacks.
 * refreshViews reads them back and starts a PathFinder, and the progress view stays up until
 * onPathFindingDone runs. Panels appear through PanelFade, and the shown flags follow each call.
 */
package com.alsadex.modules.map.viewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.alimentaria.R;
import com.alsadex.data.access.providers.MapDataProvider;
import com.alsadex.data.requests.EventAccountRequest;
import com.alsadex.data.requests.MapModuleRequest;
import com.alsadex.libs.flipimageview.FlipImageView;
import com.alsadex.models.GEBooth;
import com.alsadex.models.Plan;
import com.alsadex.models.Poi;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.map.dialog.BoothPickerDialog;
import com.alsadex.modules.map.dialog.OnBoothSelectedListener;
import com.alsadex.modules.map.gl.PlanMapView;
import com.alsadex.modules.map.gl.SelectableItem;
import com.alsadex.modules.map.pathfinding.PathFinder;
import com.alsadex.utils.NumberUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Shows one plan of a plan-map module with its booths and POIs, the route between two booths
 * and the info of a tapped booth. Its host holds the route's two ends.
 */
public class MapViewerFragment extends BasicMapViewerFragment<MapModuleRequest, MapDataProvider> {

    PlanMapView mapView;
    /**
     * Cleared by resetRoute, which also hides the arrival time.
     */
    boolean hasRoute;
    TextView destinationText;
    TextView startText;
    TextView timeToArrivalText;
    /**
     * These two flags change as soon as a show or hide call starts, so during a fade-out they
     * already read false while the panel is still visible.
     */
    boolean infoPanelShown;
    boolean routePanelShown;
    boolean highlightEnabled;
    /**
     * Both colours are captured in onViewCreated: the default comes from the highlight toggle's
     * layout colour and the highlight colour from holo_blue_light.
     */
    int highlightTextColor;
    int defaultTextColor;
    /**
     * Starts at NONE; activateRouteMode sets ACTIVATED and deactivateRouteMode sets it back to
     * NONE.
     */
    ActivationState routeModeState = ActivationState.NONE;
    boolean guideMode;
    /**
     * Set in onViewCreated, so getCurrentMapId, formatTimeToArrival and the booth picker need the
     * view to have been created first.
     */
    Plan currentPlan;

    @Override
    protected MapDataProvider createDataProvider() {
        // The provider reads from the DAO session of this fragment's event.
        return new MapDataProvider(Application.getInstance().getDaoSession(getEventId()));
    }

    @Override
    protected EventAccountRequest createRequest() {
        return new MapModuleRequest(getEventId(), getModuleId());
    }

    @Override
    protected void onViewCreated(View view) {
        mapView = (PlanMapView) view.findViewById(R.id.map_view);
        startText = (TextView) view.findViewById(R.id.map_start);
        destinationText = (TextView) view.findViewById(R.id.map_destination);
        timeToArrivalText = (TextView) view.findViewById(R.id.map_time_to_arrival);
        TextView highlight = (TextView) view.findViewById(R.id.map_highlight_toggle);
        // Read before any listener can recolour the toggle, so the layout's own colour is kept as
        // the default.
        defaultTextColor = highlight.getCurrentTextColor();
        highlightTextColor = getResources().getColor(R.color.holo_blue_light);

        mapView.setOnMapInteractionListener(new MapEventListener(this));
        mapView.setOnMapLoadedListener(new MapReadyListener(this));
        mapView.setOnMapUpdateListener(new EmptyMapListener(this));
        view.findViewById(R.id.map_reset).setOnClickListener(new MapResetListener(this));
        view.findViewById(R.id.map_route_mode).setOnClickListener(new RouteModeClickListener(this));
        view.findViewById(R.id.map_panel_toggle).setOnClickListener(new PanelToggleListener(this));
        view.findViewById(R.id.map_3d).setOnClickListener(new Toggle3DListener(this));
        view.findViewById(R.id.map_clear_route).setOnClickListener(new ClearRouteListener(this));
        highlight.setOnClickListener(new RouteHighlightClickListener(this));
        view.findViewById(R.id.map_route_panel).setOnClickListener(new NoOpClickListener(this));
        view.findViewById(R.id.map_info_panel).setOnClickListener(new NoOpClickListener(this));
        ((StickyListHeadersListView) view.findViewById(R.id.map_info_list)).setOnItemClickListener(new PlanOrEntityItemClickListener(this));
        // Both labels open the same picker over the current plan's booths; only the listener
        // differs, and it decides which end the chosen booth becomes.
        startText.setOnClickListener(new BoothPickerOpener(new StartBoothListener(this)));
        destinationText.setOnClickListener(new BoothPickerOpener(new DestinationBoothListener(this)));

        // The plan is looked up by module id and map id; the POIs and booths below are then keyed
        // by the plan's own id.
        currentPlan = getDataProvider().getPlan(getModuleId(), getArguments().getString("bundle_map_id"));
        MapViewerCallbacks host = (MapViewerCallbacks) getActivity();
        ViewGroup poiBar = (ViewGroup) view.findViewById(R.id.map_pois);
        List<Poi> pois = getDataProvider().getPois(currentPlan.getId());
        for (Poi poi : pois) {
            FlipImageView icon = new FlipImageView(getActivity());
            // Each icon's flip state is restored from the host, and the map's POI visibility is
            // set to match, so both agree before the plan is drawn.
            icon.setFlipped(host.isPOIEnabled(poi.getId()));
            mapView.setPoiEnabled(poi, icon.isFlipped());
            icon.setOnFlipListener(new PoiStatusListener(this, poi));
            // Two loads run per icon, one for each side of the flip; the boolean tells the task
            // which side the bitmap is for.
            new BitmapLoadTask(this, true, icon).execute(new String[]{poi.getIconEnabled()});
            new BitmapLoadTask(this, false, icon).execute(new String[]{poi.getIconDisabled()});
            poiBar.addView(icon);
        }
        // The 3D mode comes from the launching intent's "key_3d_current" extra, defaulting to
        // false. The button's selected state then mirrors the map.
        mapView.setMode3D(getActivity().getIntent().getBooleanExtra("key_3d_current", false));
        view.findViewById(R.id.map_3d).setSelected(mapView.isMode3D());
        // Called last, after POI visibility and 3D mode are set, so the first drawing already uses
        // them.
        mapView.showPlan(currentPlan, getDataProvider().getBooths(currentPlan.getId()), pois);
    }

    /**
     * Drops the route drawn; its two ends stay.
     */
    void resetRoute() {
        mapView.clearPathFinding();
        hasRoute = false;
        // The arrival time belongs to the dropped route, so it is hidden along with it.
        timeToArrivalText.setVisibility(View.GONE);
    }

    void showRoutePanel() {
        routePanelShown = true;
        PanelFade.in(getView().findViewById(R.id.map_route_panel));
    }

    /**
     * millis is the fade length; PanelFade sets the panel to GONE once the fade ends.
     */
    void hideRoutePanel(int millis) {
        routePanelShown = false;
        PanelFade.out(getView().findViewById(R.id.map_route_panel), millis);
    }

    void showInfoPanel() {
        infoPanelShown = true;
        PanelFade.in(getView().findViewById(R.id.map_info_panel));
    }

    void hideInfoPanel(int millis) {
        infoPanelShown = false;
        PanelFade.out(getView().findViewById(R.id.map_info_panel), millis);
    }

    /**
     * Fills the info panel for a tapped item: its name, its start and destination buttons, then
     * its other plans and its linked entities.
     */
    void showItemInfo(SelectableItem item) {
        ((TextView) getView().findViewById(R.id.map_info_title)).setText(((GEBooth) item).getBoothName());
        // Both buttons are rebound on every call, so they always act on the item tapped last. The
        // item must be a GEBooth for the title cast above.
        getView().findViewById(R.id.map_info_start).setOnClickListener(new StartClickListener(this, item));
        getView().findViewById(R.id.map_info_destination).setOnClickListener(new DestinationClickListener(this, item));
        ((StickyListHeadersListView) getView().findViewById(R.id.map_info_list)).setAdapter(new RouteListAdapter(this, getActivity(), item));
    }

    public String getModuleId() {
        // Requires the arguments bundle to carry "bundle_module_id"; the provider and request both
        // depend on it.
        return getArguments().getString("bundle_module_id");
    }

    String getCurrentMapId() {
        return currentPlan.getId();
    }

    void setLoading(boolean loading) {
        getView().findViewById(R.id.map_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the host's route ends on the labels and the map, and searches the route once both
     * are set.
     */
    void refreshViews() {
        MapViewerCallbacks host = (MapViewerCallbacks) getActivity();
        SelectableItem start = host.getStart();
        SelectableItem destination = host.getDestination();
        // A null end clears its label, and the map is given the null as well.
        startText.setText(start == null ? null : ((GEBooth) start).getBoothName());
        destinationText.setText(destination == null ? null : ((GEBooth) destination).getBoothName());
        mapView.setStart(start);
        mapView.setDestination(destination);
        // The search starts only when both ends are set. The progress view stays visible until
        // onPathFindingDone hides it.
        if (start != null && destination != null) {
            setLoading(true);
            // The host supplies the path-finding step for the current plan's id. The result goes
            // to PathFindingListener.
            new PathFinder(host.getPathFindingStep(getCurrentMapId()), new PathFindingListener(this)).find(start, destination);
        }
    }

    void showMessage(String message) {
        ((GEBaseActivity) getActivity()).showInfoMessage(message);
    }

    void onPathFindingDone() {
        setLoading(false);
    }

    /**
     * The plan's scale turns the length into metres, walked at 75 metres a minute.
     */
    String formatTimeToArrival(float pathLength) {
        // The length is multiplied by the plan's scale, divided by 75 and rounded up to whole
        // minutes. For example, a length of 300 at scale 0.5 gives 150 / 75 = 2 minutes, while 310
        // gives 155 / 75 = 2.07, which rounds up to 3.
        int minutes = (int) Math.ceil(pathLength * NumberUtils.toFloat(currentPlan.getEchelle()) / 75);
        return getString(R.string.map_minutes, minutes);
    }

    void showHighlight() {
        PanelFade.in(getView().findViewById(R.id.map_highlight));
    }

    void hideHighlight(int millis) {
        PanelFade.out(getView().findViewById(R.id.map_highlight), millis);
    }

    void activateRouteMode() {
        routeModeState = ActivationState.ACTIVATED;
        getView().findViewById(R.id.map_route_mode).setSelected(true);
        showRoutePanel();
    }

    /**
     * Leaves route mode: the route and its two ends are cleared as the clear button does.
     */
    void deactivateRouteMode() {
        routeModeState = ActivationState.NONE;
        getView().findViewById(R.id.map_route_mode).setSelected(false);
        // Clicking the clear button runs its own listener, so leaving route mode clears the route
        // and its ends exactly as that button does.
        getView().findViewById(R.id.map_clear_route).performClick();
        hideRoutePanel(500);
    }

    void update3DButton(boolean is3D) {
        getView().findViewById(R.id.map_3d).setSelected(is3D);
    }

    /**
     * Opens the booth picker on the plan's booths for one end of the route.
     */
    private class BoothPickerOpener implements View.OnClickListener {
        private final OnBoothSelectedListener listener;

        BoothPickerOpener(OnBoothSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // The booths are fetched again on each click, always for the plan currently shown.
            BoothPickerDialog.show(getActivity(), getDataProvider().getBooths(getCurrentMapId()), listener);
        }
    }
}
