package com.alsadex.modules.maphdm.views;

import android.widget.SeekBar;

class FloorSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final MapControlView control;

	FloorSeekBarListener(MapControlView controlView) {
		this.control = controlView;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Integer division happens before rounding, so max 100 with 3 levels gives a step of
			// 33. levelCount must not be zero.
			int progressStep = Math.round(seekBar.getMax() / control.levelCount);
			// Snaps to the nearest level, from the exact share of the bar. For example, progress 50
			// of 100 with 3 levels gives level 2, and the end of the bar the top level.
			int progressLevel = Math.round((float) progress * control.levelCount / seekBar.getMax());
			// A programmatic setProgress reports fromUser as false, so this snapping does not run
			// again.
			seekBar.setProgress(progressStep * progressLevel);
			control.levelText.setText(String.valueOf(progressLevel));
			if (control.listener != null)
				control.listener.onLevelChanged(progressLevel);
		}

	}
}
