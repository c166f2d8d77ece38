/*
 * Turns a tapped POI name back into its id by scanning activity.poiList, then passes the id to
 * selectPoi.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

@SuppressWarnings("javadoc")
class PoiItemClickListener implements DialogInterface.OnClickListener
{
	final DestinationPicker picker;
	final String[] items;
	
	PoiItemClickListener(final DestinationPicker picker, final String[] items)
	{
		this.picker = picker;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(this.picker.activity.poiList != null)
		{
			final String selection = this.items[which];
			int selectedId = 0;
			// The loop does not stop at the first match, so with duplicate names the last one's id
			// wins. An id of 0 means no match, and nothing is selected.
			for(int i = 0; i < this.picker.activity.poiList.size(); i++)
			{
				if(this.picker.activity.poiList.get(i).name.equals(selection))
				{
					selectedId = this.picker.activity.poiList.get(i).id;
				}
			}
			if(selectedId != 0)
				this.picker.activity.selectPoi(selectedId);
		}
	}
	
}
