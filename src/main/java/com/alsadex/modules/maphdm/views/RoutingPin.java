/*
 * A pin view that inflates an icon layout and shows either the routing start icon or the end icon.
 * setRoutingPin picks the start icon for position 0 and the end icon for every other position.
 */
package com.alsadex.modules.maphdm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsadex.alimentaria.R;

public class RoutingPin extends LinearLayout {

	public ImageView pinIcon;
	protected int layoutId = R.layout.hdm_custom_pin;
	protected int startIconRes = R.drawable.hdm_content_card_icon_routing_start;
	protected int endIconRes = R.drawable.hdm_content_card_icon_routing_end;

	public RoutingPin(Context context) {
		super(context);
		initView();
	}

	public RoutingPin(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RoutingPin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);
		inflate(getContext(), layoutId, this);
		// setRoutingPin uses pinIcon without a null check, so the inflated layout must contain
		// pin_icon.
		pinIcon = (ImageView) findViewById(R.id.pin_icon);
	}

	public void setRoutingPin(int position) {
		if (position == 0)
			// This is the starting pin
			pinIcon.setImageResource(startIconRes);
		else
			pinIcon.setImageResource(endIconRes);

	}

}
