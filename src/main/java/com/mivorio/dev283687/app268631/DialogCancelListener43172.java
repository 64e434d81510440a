/*
 * Clears showingTrackInfo when the dialog this listener is attached to is cancelled.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class DialogCancelListener43172 
	implements DialogInterface.OnCancelListener
{
	final Audio43172 activity;
	
	DialogCancelListener43172(Audio43172 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		activity.showingTrackInfo = false;
	}
}
