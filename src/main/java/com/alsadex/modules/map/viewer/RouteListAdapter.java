/*
 * Adapter for a sticky-header list of the places a selected map item leads to. The list shows the
 * item's plans, without the plan for the item's own map, followed by its entities. getItem maps a
 * flat position onto the two lists. getHeaderId puts all plans under header 1 and all entities
 * under header 2. Header rows and item rows both inflate textview_template and keep their TextView
 * on the view tag, but they differ in text size, padding and background.
 */
package com.alsadex.modules.map.viewer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.alsadex.alimentaria.R;
import com.alsadex.data.store.managers.ModuleManager;
import com.alsadex.data.requests.MapModuleRequest;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.Plan;
import com.alsadex.modules.map.gl.SelectableItem;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DensityUtils;

import java.util.List;

class RouteListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    final MapViewerFragment fragment;

    private Context context;
    private LayoutInflater inflater;

    /**
     * The entity list is shown after the plan list. Either list may be null or empty.
     */
    private List<LnsEntity> lnsEntities;
    private List<Plan> plans;

    RouteListAdapter(MapViewerFragment fragment, Context context, SelectableItem item) {
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        lnsEntities = item.getLnsList();
        // Plans for the item's own map id are left out, so the list only offers other maps.
        plans = item.getPlansWithoutCurrentMapId(item.getMapId());
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero. For example, 2 plans and 3 entities give a count of
        // 5.
        int result = 0;

        if (!CollectionUtils.isEmpty(lnsEntities)) {
            result += lnsEntities.size();
        }

        if (!CollectionUtils.isEmpty(plans)) {
            result += plans.size();
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder = null;
        // A new header view is set up only when there is no view to recycle; a recycled view takes
        // its holder from the tag.
        if (convertView == null) {
            holder = new HeaderViewHolder(this);

            // The template's root must be a TextView, because it is cast and used as the title
            // view.
            convertView = inflater.inflate(R.layout.textview_template, parent, false);
            holder.titleView = (TextView) convertView;
            holder.titleView.setTextColor(fragment.getResources().getColor(R.color.quasi_white));
            holder.titleView.setClickable(false);
            holder.titleView.setFocusable(false);
            holder.titleView.setFocusableInTouchMode(false);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.titleView.setPadding(DensityUtils.dpToPx(8), DensityUtils.dpToPx(4), DensityUtils.dpToPx(8), DensityUtils.dpToPx(4));
            holder.titleView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Object item = getItem(position);
        if (item instanceof Plan) {
            // Every plan header shows the title of the map module, followed by a colon.
            holder.titleView.setText(ModuleManager.getInstance().getModule(MapModuleRequest.getModuleId()).getTitle() + ":");
        } else if (item instanceof LnsEntity) {
            // Every entity shares header id 2, so entities from different modules fall under one
            // header whose text comes from the entity it is built for.
            holder.titleView.setText(((LnsEntity) item).getLnsModule().getName() + ":");
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Object item = getItem(position);
        // Any object that is not a Plan gets id 2, so plans and entities form two groups.
        return item instanceof Plan ? 1 : 2;
    }

    /**
     * Positions below the plan count return plans, and later positions are shifted into the entity
     * list. With 2 plans, position 3 returns entity 1. When plans is null, the entities start at
     * position 0.
     */
    @Override
    public Object getItem(int position) {
        // plans come first, then the entities
        return (plans != null && position < plans.size()) ? plans.get(position) : lnsEntities.get(position - (plans == null ? 0 : plans.size()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder(this);
            // Item rows use 18sp text, a grey selector and 8dp padding. Header rows use 14sp text,
            // a transparent background and 8 by 4 dp padding.
            convertView = inflater.inflate(R.layout.textview_template, parent, false);

            holder.titleView = (TextView) convertView;
            holder.titleView.setTextColor(fragment.getResources().getColor(R.color.quasi_white));
            holder.titleView.setClickable(false);
            holder.titleView.setFocusable(false);
            holder.titleView.setFocusableInTouchMode(false);

            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.titleView.setBackgroundDrawable(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.list_selector_grey));
            holder.titleView.setGravity(Gravity.CENTER_VERTICAL);
            holder.titleView.setPadding(DensityUtils.dpToPx(8), DensityUtils.dpToPx(8), DensityUtils.dpToPx(8), DensityUtils.dpToPx(8));
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        Object item = getItem(position);
        if (item instanceof Plan) {
            holder.titleView.setText(((Plan) item).getName());
        } else {
            holder.titleView.setText(((LnsEntity) item).getTitle());
        }

        return convertView;
    }
}
