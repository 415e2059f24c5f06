/*
 * A horizontal bubble view that shows a location title and an optional count from an inflated
 * layout, and reports taps on itself. setItem stores the GeoObject shown and titles the bubble
 * with it. A tap passes that object to the listener given by setBubbleClickListener, but only once
 * both have been set.
 */
package com.alsadex.modules.maphdm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.alimentaria.R;
import com.alsadex.modules.maphdm.map.database.model.GeoObject;

public class BubbleView extends LinearLayout {

	/**
	 * Being a field initializer, this value is in place before initView runs. A subclass that
	 * assigns it in its own initializer does so only after initView has already inflated this
	 * layout.
	 */
	protected int layoutId = R.layout.hdm_item_bubble_view;
	public TextView locationText;
	public TextView countText;
	GeoObject item;
	BubbleClickListener clickListener;

	public BubbleView(Context context) {
		super(context);
		initView();
	}

	public BubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BubbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);
		inflate(getContext(), layoutId, this);
		locationText = (TextView) findViewById(R.id.location_text);
		countText = (TextView) findViewById(R.id.count_text);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before setItem or setBubbleClickListener are ignored.
				if (item != null && clickListener != null)
					clickListener.onBubbleClick(item);
			}
		});
	}

	public void setTitleText(String locationTitle) {
		locationText.setText(locationTitle);
	}

	public void setTitleAndCount(String locationTitle, int count) {
		locationText.setText(locationTitle);
		// A count of zero clears the label, and any other count shows in parentheses, so 5 gives
		// "(5)".
		if (count == 0)
			countText.setText("");
		else
			countText.setText("(" + count + ")");
	}

	public void setItem(GeoObject item) {
		this.item = item;
		// The item must not be null, because item.title is read directly. The count is always reset to
		// zero here, so the count label ends up empty.
		setTitleAndCount(item.title, 0);
	}

	public void setBubbleClickListener(BubbleClickListener bubbleClickListener) {
		this.clickListener = bubbleClickListener;
	}

}
