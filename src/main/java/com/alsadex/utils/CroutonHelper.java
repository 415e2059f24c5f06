package com.alsadex.utils;

import com.notice.widget.Notice;

public final class CroutonHelper {

    private CroutonHelper() {
    }

    public static void show(Notice notice) {
        notice.show();
    }
}
