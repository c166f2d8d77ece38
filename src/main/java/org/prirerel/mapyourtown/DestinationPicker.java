/*
 * Acts on a choice from the destination menu, whose labels are held in items: history, street
 * search or POI search. For a street search it builds a dialog from the search_address layout and
 * wires the city, street and building buttons with their reset buttons. It enables each button
 * according to the activity's current selections, and preselects the first city of the current
 * place when none is chosen. For POIs it loads the list into the activity once and shows it with
 * icons. Both dialogs hide the activity's overlay while open, and their dismiss handlers show it
 * again.
 */
package org.prirerel.mapyourtown;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.ArrayList;

import model.Place;
import util.ResourceLookup;
import util.ResourceLookup.ResourceNotFoundException;

@SuppressWarnings("javadoc")
class DestinationPicker implements DialogInterface.OnClickListener
{
	
	final MainActivity activity;
	/**
	 * These are the menu labels in display order, so the which argument of onClick indexes this
	 * array.
	 */
	final String[] items;
	
	DestinationPicker(final MainActivity activity, final String[] items)
	{
		this.activity = activity;
		this.items = items;
	}
	/**
	 * The three label checks are separate if statements, not else-if branches, so each one is
	 * tested on every click.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String searchString = null;
		try
		{
			searchString = this.activity.getResources().getString(ResourceLookup.getStringId("SearchStreet"));
		}
		catch (ResourceNotFoundException e)
		{
			e.printStackTrace();
		}
		
		String historyString = null;
		try
		{
			historyString = this.activity.getResources().getString(ResourceLookup.getStringId("history"));
		}
		catch (ResourceNotFoundException e)
		{
			e.printStackTrace();
		}
		
		if(this.items[which] == historyString)
		{
			this.activity.showHistory();
		}
		
		if(this.items[which] == searchString)
		{
			final Dialog dialogST = new Dialog(this.activity, android.R.style.Theme_Material_Light_Dialog_Alert);
			// This flag stays set until onSearchDialogDismissed clears it.
			this.activity.addressDialogOpen = true;
			
			if(this.activity.overlay != null)
				this.activity.overlay.setVisibility(View.INVISIBLE);
			
			dialogST.setOnDismissListener(this::onSearchDialogDismissed);
			try
			{
				dialogST.setTitle(this.activity.getResources().getString(ResourceLookup.getStringId("SearchStreet")));
				dialogST.setContentView(ResourceLookup.getLayoutId("search_address"));
			}
			catch (ResourceNotFoundException e2)
			{
				e2.printStackTrace();
			}
			// Each id stays 0 if its lookup fails.
			int cityId = 0;
			int cancelId = 0;
			int streetId = 0;
			int buildingId = 0;
			int toMapId = 0;
			int resetCityButtonId = 0, resetStreetButtonId = 0, resetBuildingButtonId = 0;
			try
			{
				cityId = ResourceLookup.getViewId("CityButton");
				streetId = ResourceLookup.getViewId("StreetButton");
				buildingId = ResourceLookup.getViewId("BuildingButton");
				cancelId = ResourceLookup.getViewId("CancelButton");
				toMapId = ResourceLookup.getViewId("ToMapButton");
				resetCityButtonId = ResourceLookup.getViewId("ResetCity");
				resetStreetButtonId = ResourceLookup.getViewId("ResetStreet");
				resetBuildingButtonId = ResourceLookup.getViewId("ResetBuilding");
			}
			catch (ResourceNotFoundException e1)
			{
				e1.printStackTrace();
			}
			final Button cityButton = dialogST.findViewById(cityId);
			final Button streetButton = dialogST.findViewById(streetId);
			final Button buildingButton = dialogST.findViewById(buildingId);
			Button cancelButton = dialogST.findViewById(cancelId);
			final Button toMapButton = dialogST.findViewById(toMapId);
			ImageButton resetCityButton = dialogST.findViewById(resetCityButtonId);
			ImageButton resetStreetButton = dialogST.findViewById(resetStreetButtonId);
			ImageButton resetBuildingButton = dialogST.findViewById(resetBuildingButtonId);
			
			// Each reset button gets only the buttons that depend on its level: resetting the city
			// affects everything, while resetting the building affects only the building button.
			resetCityButton.setOnClickListener(new ResetAllListener(this, cityButton, streetButton, buildingButton, toMapButton));
			resetStreetButton.setOnClickListener(new ResetStreetListener(this, streetButton, buildingButton));
			resetBuildingButton.setOnClickListener(new ResetBuildingListener(this, buildingButton));
			
			// All three buttons start disabled and greyed. The city button is enabled right after;
			// street and building are enabled only when the selection before them exists.
			cityButton.setEnabled(false);
			try
			{
				cityButton.setTextColor(this.activity.getResources().getColor(ResourceLookup.getColorId("button_pressed_dark")));
			}
			catch (ResourceNotFoundException e)
			{
				e.printStackTrace();
			}
			streetButton.setEnabled(false);
			try
			{
				streetButton.setTextColor(this.activity.getResources().getColor(ResourceLookup.getColorId("button_pressed_dark")));
			}
			catch (ResourceNotFoundException e)
			{
				e.printStackTrace();
			}
			buildingButton.setEnabled(false);
			try
			{
				buildingButton.setTextColor(this.activity.getResources().getColor(ResourceLookup.getColorId("button_pressed_dark")));
			}
			catch (ResourceNotFoundException e)
			{
				e.printStackTrace();
			}
			
			toMapButton.setOnClickListener(new ShowOnMapListener(this, dialogST));
			
			// The area is a new Place that copies the current place's name and id.
			// CityButtonClickListener and CitySearchTextWatcher search by this area id.
			this.activity.area = new Place();
			this.activity.area.name = this.activity.currentPlace.name;
			this.activity.area.id = this.activity.currentPlace.id;
			cityButton.setEnabled(true);
			try
			{
				cityButton.setTextColor(this.activity.getResources().getColor(ResourceLookup.getColorId("white")));
			}
			catch (ResourceNotFoundException e)
			{
				e.printStackTrace();
			}
			if(this.activity.selectedCity != null)
			{
				cityButton.setText(this.activity.selectedCity.name);
				streetButton.setEnabled(true);
				try
				{
					streetButton.setTextColor(this.activity.getResources().getColor(ResourceLookup.getColorId("white")));
				}
				catch (ResourceNotFoundException e)
				{
					e.printStackTrace();
				}
				toMapButton.setVisibility(View.VISIBLE);
			}
			else
			{
				// With no city chosen, the first city found for the current place is taken. If
				// none is found, the street button stays disabled and the map button keeps the
				// visibility set in the layout.
				ArrayList<Place> cities = PlaceSearch.findCities(this.activity.getDataFolder(), this.activity.currentPlace.id);
				if(cities.size() > 0)
				{
					this.activity.selectedCity = cities.get(0);
					cityButton.setText(this.activity.selectedCity.name);
					streetButton.setEnabled(true);
					try
					{
						streetButton.setTextColor(this.activity.getResources().getColor(ResourceLookup.getColorId("white")));
					}
					catch (ResourceNotFoundException e)
					{
						e.printStackTrace();
					}
					toMapButton.setVisibility(View.VISIBLE);
				}
			}
			// A remembered street enables the building button only if that street's code still
			// exists in the area. The map button is shown either way.
			if(this.activity.selectedStreet != null)
			{
				streetButton.setText(this.activity.selectedStreet.name);
				if(PlaceSearch.streetExists(this.activity.getDataFolder(), this.activity.area.id, this.activity.selectedStreet.code))
				{
					buildingButton.setEnabled(true);
					try
					{
						buildingButton.setTextColor(this.activity.getResources().getColor(ResourceLookup.getColorId("white")));
					}
					catch (ResourceNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				toMapButton.setVisibility(View.VISIBLE);
			}
			
			// Click listeners are attached after the enabled states are set.
			// CityButtonClickListener receives these same button instances so it can update them.
			cancelButton.setOnClickListener(new ClearSelectionListener(this, dialogST));
			buildingButton.setOnClickListener(new BuildingPickerListener(this, buildingButton, toMapButton));
			streetButton.setOnClickListener(new StreetPickerListener(this, buildingButton, streetButton, toMapButton));
			cityButton.setOnClickListener(new CityButtonClickListener(this, streetButton, buildingButton, cityButton, toMapButton));
			
			dialogST.show();
		}
		
		String poiString = null;
		try
		{
			poiString = this.activity.getResources().getString(ResourceLookup.getStringId("SearchPOI"));
		}
		catch (ResourceNotFoundException e)
		{
			e.printStackTrace();
		}
		if(this.items[which] == poiString)
		{
			// The POIs are loaded only on first use, in the device language; later openings reuse
			// activity.poiList.
			if(this.activity.poiList == null)
				this.activity.poiList = PlaceSearch.loadPois(this.activity.getDataFolder(), this.activity.currentPlace.id, this.activity.getResources().getConfiguration().locale.getLanguage());
			AlertDialog.Builder pBuilder = new AlertDialog.Builder(this.activity);
			this.activity.poiDialogOpen = true;
			
			if(this.activity.overlay != null)
				this.activity.overlay.setVisibility(View.INVISIBLE);
			
			pBuilder.setOnDismissListener(this::onPoiDialogDismissed);
			// items and icons are parallel arrays, where index i describes poiList entry i.
			String[] items = new String[this.activity.poiList.size()];
			Integer[] icons = new Integer[this.activity.poiList.size()];
			for(int i = 0; i < this.activity.poiList.size(); i++)
			{
				items[i] = this.activity.poiList.get(i).name;
				// getIdentifier returns 0 when no drawable has that name.
				icons[i] = this.activity.getResources().getIdentifier(this.activity.poiList.get(i).iconName.trim(), "drawable", this.activity.getPackageName());
			}
			MainActivity.PoiAdapter padapter = this.activity.new PoiAdapter(this.activity, items, icons);
			try
			{
				pBuilder.setTitle(this.activity.getResources().getString(ResourceLookup.getStringId("Search")));
			}
			catch (ResourceNotFoundException e1)
			{
				e1.printStackTrace();
			}
			// The local items array (which shadows the field) lets PoiItemClickListener map the
			// tapped row back to a name.
			pBuilder.setAdapter(padapter, new PoiItemClickListener(this, items));
			pBuilder.show();
		}
	}
	
	/**
	 * Runs on every dismissal of the address dialog, including cancel.
	 */
	private void onSearchDialogDismissed(final DialogInterface d)
	{
		this.activity.addressDialogOpen = false;
		if(this.activity.overlay != null)
			this.activity.overlay.setVisibility(View.VISIBLE);
	}
	
	private void onPoiDialogDismissed(final DialogInterface d)
	{
		// Unlike the address dialog, this leaves the overlay hidden when keepOverlayHidden is set.
		this.activity.poiDialogOpen = false;
		if(this.activity.overlay != null && !this.activity.keepOverlayHidden)
			this.activity.overlay.setVisibility(View.VISIBLE);
	}
}
