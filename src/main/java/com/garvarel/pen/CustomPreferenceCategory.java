/*
 * PreferenceCategory whose title text is drawn in ColorHelper.categoryTextColor. The three
 * constructors pass straight to the framework, so the class can be inflated from preference XML.
 */
package com.garvarel.pen;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import units.ColorHelper;

public class CustomPreferenceCategory extends PreferenceCategory {

	public CustomPreferenceCategory(Context context) {
		super(context);
	}

	 public CustomPreferenceCategory(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 }
		 
		 public CustomPreferenceCategory(Context context, AttributeSet attrs,
	                             int defStyle) {
		 super(context, attrs, defStyle);
		 }

	 @Override
	 protected View onCreateView(ViewGroup parent)
	 {
		 // Assumes the framework view is a TextView. parseColor throws IllegalArgumentException if
		 // the configured color string is not parseable.
		 TextView titleView = (TextView) super.onCreateView(parent);
		 titleView.setTextColor(Color.parseColor(ColorHelper.categoryTextColor));
		 return titleView;
		 }

}
