/*
 * Callback for the floor level chosen on a MapControlView.
 */
package com.alsadex.modules.maphdm.views;

public interface MapControlListener {

	public void onLevelChanged(int level);
}
