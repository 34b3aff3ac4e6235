/*
 * Inflates menu_popup_window into a popup as wide as its parent and as tall as its content, then
 * hands both buttons the same listener. The listener gets the clicked button as its View argument,
 * so it can tell the two apart.
 */
package com.drabeto.home.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fancyios.smth.R;

/**
 * A popup menu of two buttons, btn_1 and btn_2, whose clicks go to the given listener.
 */
public class MenuPopupWindow extends PopupWindow {

	public Button firstButton;
	public Button secondButton;

	public MenuPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// The final true makes the popup focusable, so it takes focus and key events while shown.
		super(context.getLayoutInflater().inflate(R.layout.menu_popup_window, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.firstButton = getContentView().findViewById(R.id.btn_1);
		this.secondButton = getContentView().findViewById(R.id.btn_2);
		this.firstButton.setOnClickListener(itemsOnClick);
		this.secondButton.setOnClickListener(itemsOnClick);
	}
}
