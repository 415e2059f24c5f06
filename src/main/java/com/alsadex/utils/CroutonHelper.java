/*
 * Thin wrappers over the Crouton library. One of them reaches Crouton's hidden view through
 * reflection.
 */
package com.alsadex.utils;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public final class CroutonHelper {

    private CroutonHelper() {
    }

    public static void show(Crouton crouton) {
        crouton.show();
    }

    /**
     * Crouton adds its view with the view's own layout parameters; its view getter is package-private.
     */
    public static void setLayoutParams(Crouton crouton, ViewGroup.LayoutParams params) {
        try {
            // getDeclaredMethod finds the method on Crouton whatever its access, and setAccessible
            // lets invoke call it from outside its package.
            Method getView = Crouton.class.getDeclaredMethod("getView");
            getView.setAccessible(true);
            ((View) getView.invoke(crouton)).setLayoutParams(params);
        } catch (Exception e) {
            // Any reflection failure, such as the Crouton in use lacking the method, becomes an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
