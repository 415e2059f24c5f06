package com.alsadex.exceptions;

/**
 * An error to show to the user: display mode 0 is a dialog with the title, 1 an info notice.
 */
public class GoomeoException extends Exception {
    private final int displayMode;
    private final String title;

    /**
     * An error shown in a dialog titled "Error".
     */
    public GoomeoException(String message) {
        this(0, "Error", message);
    }

    public GoomeoException(int displayMode, String title, String message) {
        super(message);
        this.displayMode = displayMode;
        this.title = title;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public String getTitle() {
        return title;
    }
}
