package com.alsadex.modules.map.gl;

/**
 * What a tapped item is: a booth, or the marker of the next or previous part of a route.
 */
public enum SelectType {
    BOOTH,
    NEXT,
    PREVIOUS
}
