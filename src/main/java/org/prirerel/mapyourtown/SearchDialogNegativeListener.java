/*
 * Handles the cancel button of the city search dialog: it clears searchDialogOpen so the city
 * button works again, then dismisses the dialog.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

class SearchDialogNegativeListener implements DialogInterface.OnClickListener
{
	final CityButtonClickListener parent;
	
	SearchDialogNegativeListener(final CityButtonClickListener cbcl)
	{
		this.parent = cbcl;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.parent.picker.activity.searchDialogOpen = false;
		dialog.dismiss();
	}

}
