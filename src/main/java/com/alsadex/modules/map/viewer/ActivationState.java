/*
 * Two states, NONE and ACTIVATED, that RouteModeClickListener reads to decide whether a tap turns
 * route mode on or off.
 */
package com.alsadex.modules.map.viewer;

public enum ActivationState {
    NONE,
    ACTIVATED
}
