/*
 * Builds and shows a full-width selection dialog anchored to the bottom of the screen. Each string
 * in the list becomes a tappable single-line row, and tapping a row dismisses the dialog and
 * passes that row's full string to the DialogStringListener. ShowDialog returns the dialog after
 * showing it, so callers can still dismiss it themselves. The width comes from getScreenWidth, so
 * the Context passed in must be an Activity.
 */
package com.lantador.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantador.easyyhealthy.R;

import java.util.List;

public class Dialog {

	public static android.app.Dialog ShowDialog(final Context context, String title, final List<String> stringlist, final DialogStringListener dialogstringlistener) {

		
	final android.app.Dialog dialog = new android.app.Dialog(context, R.style.DialogStyle);
	View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
	dialog.setContentView(view);
	
	TextView titletext = (TextView) view.findViewById(R.id.title);
	titletext.setText(title);
	
	LinearLayout dialoglayout = (LinearLayout) view.findViewById(R.id.stringdialogLayout);
	
	dialoglayout.removeAllViews();
	for(final String stringcase : stringlist) {
		RelativeLayout.LayoutParams linelayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linelayout.rightMargin = 1;
		TextView dialogitem = new TextView(context);
		dialogitem.setLayoutParams(linelayout);
		dialogitem.setTextSize(16);
		// A string such as "3:Apple" shows only "Apple"; with several colons, only the text
		// between the first and second colon is shown.
		if(stringcase.contains(":")) {
			dialogitem.setText(stringcase.split("\\:")[1]);
		}
		else {
			dialogitem.setText(stringcase);
		}
		dialogitem.setTextColor(context.getResources().getColor(R.color.drak_gray));
		int margin = context.getResources().getDimensionPixelSize(R.dimen.dialoglistpadding);
		dialogitem.setPadding(margin, margin, margin, margin);
		dialogitem.setSingleLine(true);
		
		
		dialogitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, and then the listener gets the whole string,
				// including any prefix before the colon.
				dialog.dismiss();
				dialogstringlistener.confirm(stringcase);
			}
		});
		dialoglayout.addView(dialogitem);
		
		}
	
	android.view.Window mWindow = dialog.getWindow();
	android.view.WindowManager.LayoutParams lParams = mWindow.getAttributes();
	lParams.width = getScreenWidth(context);
	mWindow.setGravity(Gravity.BOTTOM);
	mWindow.setWindowAnimations(R.style.dialogAnim);
	mWindow.setAttributes(lParams);
	dialog.show();
	
	return dialog;
	}
	
	/**
	 * Reads the display width in pixels through the Activity's WindowManager, so the Context must
	 * be an Activity for the cast to succeed.
	 */
	private static int getScreenWidth(Context context) {
		DisplayMetrics dMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		return dMetrics.widthPixels;
	}
	
	public static interface DialogStringListener{
		public void confirm(String resultstring);
	}
}
