/*
 * Decides once, then caches, whether home-as-up applies. Any navStyle other than "none", or a
 * parent activity name, gives true. Later calls ignore their arguments.
 */
package com.mivorio.dev283687.app268631;

import android.app.Activity;

public final class HomeAsUpHelper {
	
	private boolean useHomeAsUp;
	private boolean checked;

	public final boolean shouldUseHomeAsUp(Activity activity, String navStyle) {
		if (!checked) {
			useHomeAsUp = !"none".equals(navStyle) || ActionBarHelper.getParentActivityName(activity) != null;
			checked = true;
		}
		
		return useHomeAsUp;
	}	
}
