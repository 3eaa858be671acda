/*
 * Layout helpers that convert dp to whole pixels and sum a view's offsets up to the content view.
 */
package com.lantador.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {

	public static int dpToPx(float dpValue, Resources fromResources) {
	    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	    		dpValue, fromResources.getDisplayMetrics());
	    // The cast truncates: 10.5dp at density 1.5 gives 15.75, which is returned as 15.
	    return (int) px;
	}

	
	public static int getRelativeTop(View myView) {
	    // Each ancestor's offset is added until the view with id android.R.id.content is reached,
	    // so the sum is the offset within that view.
	    if (myView.getId() == android.R.id.content)
	        return myView.getTop();
	    else
	        return myView.getTop() + getRelativeTop((View) myView.getParent());
	}


	public static int getRelativeLeft(View myView) {
	    if (myView.getId() == android.R.id.content)
	        return myView.getLeft();
	    else
	        return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}
}
