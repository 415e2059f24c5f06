package com.alsadex.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Base of the app's activities: applies the theme the subclass chooses before the content is set,
 * then runs the subclass's creation hook.
 */
public abstract class GEDesignActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getReadyThemeId());
        super.onCreate(savedInstanceState);
        internalOnCreate(savedInstanceState);
    }

    protected abstract void internalOnCreate(Bundle savedInstanceState);

    protected abstract int getReadyThemeId();
}
