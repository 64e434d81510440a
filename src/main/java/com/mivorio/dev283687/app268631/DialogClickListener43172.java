/*
 * Clears showingTrackInfo on any button click of the attached dialog; which is ignored.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class DialogClickListener43172 
	implements DialogInterface.OnClickListener
{
	final Audio43172 activity;
	
	DialogClickListener43172(Audio43172 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.showingTrackInfo = false;
	}
}
