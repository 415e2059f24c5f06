// Stand-in for the notice widget (outside code): hands on to crouton 1.8.5.
package com.notice.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public final class Notice {
    public static final NoticeStyle INFO = new NoticeStyle(Style.INFO);
    public static final NoticeStyle ALERT = new NoticeStyle(Style.ALERT);
    public static final NoticeStyle CONFIRM = new NoticeStyle(Style.CONFIRM);

    private final Crouton crouton;

    private Notice(Crouton crouton) {
        this.crouton = crouton;
    }

    public static Notice makeText(Activity activity, CharSequence text, NoticeStyle style) {
        return new Notice(Crouton.makeText(activity, text, style.style));
    }

    /**
     * Crouton adds its view with the view's own layout parameters; its view getter is package-private.
     */
    public Notice setLayoutParams(ViewGroup.LayoutParams params) {
        try {
            Method getView = Crouton.class.getDeclaredMethod("getView");
            getView.setAccessible(true);
            ((View) getView.invoke(crouton)).setLayoutParams(params);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public void show() {
        crouton.show();
    }
}
