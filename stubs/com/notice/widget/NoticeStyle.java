// Stand-in for the notice widget's style (outside code): hands on to crouton 1.8.5's Style.
package com.notice.widget;

import de.keyboardsurfer.android.widget.crouton.Style;

public final class NoticeStyle {
    final Style style;

    NoticeStyle(Style style) {
        this.style = style;
    }
}
