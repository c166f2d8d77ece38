/*
 * Handles a tap on the city button of the address dialog. It clears the street and building
 * choices, then opens a search dialog that lists the cities of the current area. The dialog holds
 * a text field and a result list that share one ArrayList of places: a text watcher rewrites that
 * list as the user types, and an item listener takes the chosen city from it. The activity's
 * searchDialogOpen flag makes further taps do nothing while the dialog is up. The cancel,
 * negative-button and item-click listeners set it back to false.
 */
package org.prirerel.mapyourtown;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import model.Place;
import model.PlaceAdapter;
import util.ResourceLookup;
import util.ResourceLookup.ResourceNotFoundException;

class CityButtonClickListener implements View.OnClickListener
{
	final DestinationPicker picker;
	final Button streetButton;
	final Button buildingButton;
	final Button cityButton;
	final Button toMapButton;
	
	CityButtonClickListener(final DestinationPicker picker, final Button streetButton, final Button buildingButton, final Button cityButton, final Button toMapButton)
	{
		this.picker = picker;
		this.streetButton = streetButton;
		this.buildingButton = buildingButton;
		this.cityButton = cityButton;
		this.toMapButton = toMapButton;
	}
	
	@Override
	public void onClick(View v)
	{
		// The flag is set further down, before the dialog is shown, so a second tap during that
		// time returns here.
		if(this.picker.activity.searchDialogOpen)
		{
			return;
		}
		// A new city makes the old street and building meaningless, so both are cleared and the
		// building button is greyed and disabled.
		this.picker.activity.selectedStreet = null;
		try
		{
			this.streetButton.setText(ResourceLookup.getStringId("choose_street"));
		} 
		catch (ResourceNotFoundException e1)
		{
			e1.printStackTrace();
		}
		this.picker.activity.selectedBuilding = null;
		this.buildingButton.setEnabled(false);
		try
		{
			this.buildingButton.setTextColor(this.picker.activity.getResources().getColor(ResourceLookup.getColorId("button_pressed_dark")));
			this.buildingButton.setText(ResourceLookup.getStringId("choose_building"));
		}
		catch (ResourceNotFoundException e)
		{
			e.printStackTrace();
		}
		
		//Creating the Alert Dialog
		AlertDialog.Builder sBuilder = new AlertDialog.Builder(this.picker.activity);
		sBuilder.setOnCancelListener(new SearchDialogCancelListener(this));

		
		this.picker.activity.searchDialogOpen = true;
		//Input box
		EditText input = new EditText(this.picker.activity);
		
		//Results list
		ListView resultList;
		// This stays 0 if the attribute lookup fails. A defStyleAttr of 0 makes the ListView use
		// no default style.
		int lvstyleId = 0;
		try
		{
			lvstyleId = ResourceLookup.getAttrId("customListViewStyle");
		} 
		catch (ResourceNotFoundException e3)
		{
			e3.printStackTrace();
		}
		resultList = new ListView(this.picker.activity, null, lvstyleId);

		try
		{
			input.setHint(this.picker.activity.getResources().getString(ResourceLookup.getStringId("search_city_hint")));
			input.setCompoundDrawablesWithIntrinsicBounds(ResourceLookup.getDrawableId("discoverseed_larg1"), 0, 0, 0);
		} catch (ResourceNotFoundException e4)
		{
			e4.printStackTrace();
		}
		
		final ArrayList<Place> results;
		// Fills the list once with an empty query. This same ArrayList instance goes to the
		// adapter, the item listener and the text watcher, which all read or rewrite it in place.
		results = PlaceSearch.search(this.picker.activity, this.picker.activity.getAddressFile(), this.picker.activity.selectedMap.name, AddressType.City, SearchMode.First50, this.picker.activity.area.id, "");
		
		LinearLayout alertLayout = new LinearLayout(this.picker.activity);
		alertLayout.setOrientation(LinearLayout.VERTICAL);
		alertLayout.addView(input);
		alertLayout.addView(resultList);
		
		sBuilder.setView(alertLayout);

		resultList.setAdapter(new PlaceAdapter(this.picker.activity, results));
		
		resultList.setOnItemClickListener(new SearchResultClickListener(this, results));
		
		input.addTextChangedListener(new CitySearchTextWatcher(this, input, results, resultList));
		
		// If the string lookup fails, the negative button is created with a null label.
		String cancelString = null;
		try
		{
			cancelString = this.picker.activity.getResources().getString(ResourceLookup.getStringId("cancel"));
		}
		catch (ResourceNotFoundException e)
		{
			e.printStackTrace();
		}

		sBuilder.setNegativeButton(cancelString, new SearchDialogNegativeListener(this));
		
		// The shown dialog is kept on the activity so that SearchResultClickListener can dismiss
		// it after a city is picked.
		this.picker.activity.searchDialog = sBuilder.show();
	}

}
