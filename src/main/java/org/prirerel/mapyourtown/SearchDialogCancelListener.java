/*
 * Clears searchDialogOpen when the city search dialog is cancelled, for example with the back key,
 * so the city button reacts to taps again.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

class SearchDialogCancelListener implements DialogInterface.OnCancelListener
{
	final CityButtonClickListener parent;
	
	SearchDialogCancelListener(final CityButtonClickListener cbcl)
	{
		this.parent = cbcl;
	}
		
	@Override
	public void onCancel(DialogInterface dialog)
	{
		this.parent.picker.activity.searchDialogOpen = false;
	}

}
