/*
 * Toggles route highlighting from a TextView button. Turning it on gives the text a blue glow and
 * the highlight color, then shows the highlight. Turning it off removes the glow, restores the
 * default color and hides the highlight with a value of 500.
 */
package com.alsadex.modules.map.viewer;

import android.view.View;
import android.widget.TextView;

import com.alsadex.alimentaria.R;
import com.alsadex.utils.DensityUtils;

class RouteHighlightClickListener implements View.OnClickListener {
    final MapViewerFragment fragment;

    RouteHighlightClickListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first, so the branch below acts on the new state.
        fragment.highlightEnabled = !fragment.highlightEnabled;

        // The glow radius is the smaller of 25 and 10 dp in pixels, so on dense screens the radius
        // stops at 25. The clicked view must be a TextView, or the cast throws.
        if (fragment.highlightEnabled) {
            ((TextView) v).setShadowLayer(
                    Math.min(25, DensityUtils.dpToPx(10)),
                    0, 0,
                    fragment.getActivity().getResources().getColor(R.color.holo_blue_light));

            ((TextView) v).setTextColor(fragment.highlightTextColor);
            fragment.showHighlight();
        } else {
            ((TextView) v).setShadowLayer(0, 0, 0, 0);
            ((TextView) v).setTextColor(fragment.defaultTextColor);
            fragment.hideHighlight(500);
        }
    }
}
