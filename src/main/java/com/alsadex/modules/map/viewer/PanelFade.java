package com.alsadex.modules.map.viewer;

import android.view.View;

/**
 * Shows the viewer's panels at once and hides them with a fade.
 */
final class PanelFade {

    private PanelFade() {
    }

    static void in(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    static void out(final View view, int millis) {
        view.animate().alpha(0f).setDuration(millis).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }
}
