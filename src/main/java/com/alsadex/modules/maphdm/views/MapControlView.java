/*
 * A floor control that pairs a seek bar with a level label, both tinted with the theme's main
 * color. The bar runs from 0 to 100, split into levelCount steps. setFloorCount sets the count and
 * moves to the top level, setCurrentLevel positions the bar without notifying, and selectLevel
 * positions it and notifies the listener. levelText, levelCount and listener are package-visible
 * so that FloorSeekBarListener, attached in initView, can snap user drags to a level and report
 * them the same way.
 */
package com.alsadex.modules.maphdm.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsadex.alimentaria.R;
import com.alsadex.data.store.managers.ThemeManager;

public class MapControlView extends RelativeLayout {

	private LinearLayout seekBarLayout;
	private ImageView levelImage;
	private SeekBar levelSeekBar;
	TextView levelText;
	/**
	 * Starts at 1 so level steps can be computed before setFloorCount replaces it with maxLevel.
	 */
	int levelCount = 1;
	protected MapControlListener listener;

	public MapControlView(Context context) {
		super(context);
		initView();
	}

	public MapControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MapControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		inflate(getContext(), R.layout.hdm_floor_control, this);
		seekBarLayout = (LinearLayout) findViewById(R.id.floor_seekbar_linearlayout);
		levelImage = (ImageView) findViewById(R.id.floor_level_imageview);
		levelSeekBar = (SeekBar) findViewById(R.id.floor_level_seekbar);
		levelSeekBar.setOnSeekBarChangeListener(new FloorSeekBarListener(this));
		levelText = (TextView) findViewById(R.id.floor_level_textview);
		applyTheme();
	}

	/**
	 * Only maxLevel is read: it becomes levelCount and the label, and the bar goes to its end,
	 * 100, which is the top level.
	 */
	public void setFloorCount(boolean isMultiLevel, boolean hasDefaultLevel, int maxLevel, int defaultLevel) {
		levelCount = maxLevel;
		levelSeekBar.setMax(100);
		levelSeekBar.setProgress(100);
		levelText.setText(String.valueOf(maxLevel));

	}

	public void setCurrentLevel(int currentLevel) {
		if (levelText != null)
			levelText.setText(String.valueOf(currentLevel));
		if (levelSeekBar != null) {
			// Maps the level to a share of the bar; with 3 levels, level 1 gives 1/3*100 = 33.
			int currentProgress = (int) ((float) currentLevel / levelCount * 100);
			levelSeekBar.setProgress(currentProgress);
		}

	}

	public void selectLevel(int level) {
		if (seekBarLayout != null) {
			// The division is an integer division done before rounding, so with 3 levels the step
			// is 100/3 = 33 and level 3 lands at 99 rather than 100.
			int progressStep = Math.round(levelSeekBar.getMax() / levelCount);
			levelSeekBar.setProgress(progressStep * level);
			levelText.setText(String.valueOf(level));
			if (listener != null)
				listener.onLevelChanged(level);
		}

	}

	public void setMapControlListener(MapControlListener mapControlListener) {
		this.listener = mapControlListener;
	}
	
	private void applyTheme() {
		int mainColor = ThemeManager.getInstance().getMainColor();
		levelImage.setColorFilter(mainColor, PorterDuff.Mode.MULTIPLY);
		// setProgressTintList exists only from Lollipop on; older versions tint the progress
		// drawable with a color filter instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			levelSeekBar.setProgressTintList(ColorStateList.valueOf(mainColor));
		} else {
			levelSeekBar.getProgressDrawable().setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
		}
		levelText.setTextColor(mainColor);
	}
}
