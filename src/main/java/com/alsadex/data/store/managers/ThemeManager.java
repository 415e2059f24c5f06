package com.alsadex.data.store.managers;

import com.alsadex.Application;
import com.alsadex.alimentaria.R;
import com.alsadex.data.loaders.module.MapStyle;

/**
 * The event's theme; the most recently made one is the current one.
 */
public class ThemeManager extends MapStyle {

    private static ThemeManager instance;

    public ThemeManager() {
        instance = this;
    }

    public static ThemeManager getInstance() {
        return instance != null ? instance : new ThemeManager();
    }

    public int getMainColor() {
        return Application.getInstance().getResources().getColor(R.color.ge_actionbar_background_color_reference);
    }
}
