/*
 * Applies a city tapped in the search dialog. It closes the dialog and stores the place as the
 * activity's selected city. It then shows the city's name on the city button, enables and whitens
 * the street button, and reveals the map button.
 */
package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import model.Place;
import util.ResourceLookup;
import util.ResourceLookup.ResourceNotFoundException;

class SearchResultClickListener implements AdapterView.OnItemClickListener
{
	final CityButtonClickListener parent;
	final ArrayList<Place> results;
	
	SearchResultClickListener(final CityButtonClickListener cbcl, final ArrayList<Place> res)
	{
		this.parent = cbcl;
		this.results = res;
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		this.parent.picker.activity.searchDialogOpen = false;
		this.parent.picker.activity.searchDialog.dismiss();
		// The position indexes the shared results list, which the text watcher keeps in step with
		// the adapter it sets.
		final Place selectedPlace = this.results.get(position);
		this.parent.picker.activity.selectedCity = selectedPlace;
		this.parent.cityButton.setText(selectedPlace.name);
		this.parent.streetButton.setEnabled(true);
		try
		{
			this.parent.streetButton.setTextColor(this.parent.picker.activity.getResources().getColor(ResourceLookup.getColorId("white")));
		}
		catch (ResourceNotFoundException e1)
		{
			e1.printStackTrace();
		}
		this.parent.toMapButton.setVisibility(View.VISIBLE);
		// Clearing here empties the list that CityButtonClickListener passed to the watcher and
		// the adapter, after the place has already been read from it.
		results.clear();
	}

}
