package com.fr.font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives text views the app's one default typeface.
 */
public class FontUtils {
	private static final String DEFAULT_FONT_FAMILY = "sans-serif-condensed";

	/**
	 * Sets the typeface on the view, if it is a TextView (buttons included), and on every
	 * TextView below it, keeping each one's bold and italic style.
	 */
	public static void setDefaultFont(Context context, View view) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			int style = textView.getTypeface() == null ? Typeface.NORMAL : textView
					.getTypeface().getStyle();
			textView.setTypeface(Typeface.create(DEFAULT_FONT_FAMILY, style));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setDefaultFont(context, group.getChildAt(i));
			}
		}
	}
}
