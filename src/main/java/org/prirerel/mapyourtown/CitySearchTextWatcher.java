/*
 * Refreshes the city search results on every edit of the query field. Each change clears the
 * shared results list and refills it from PlaceSearch, using the area id stored on the activity.
 * It then sets a fresh adapter on the list view. Only onTextChanged does work.
 */
package org.prirerel.mapyourtown;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import model.Place;
import model.PlaceAdapter;

class CitySearchTextWatcher implements TextWatcher
{
	final CityButtonClickListener parent;
	final EditText input;
	final ArrayList<Place> results;
	final ListView resultList;
	
	CitySearchTextWatcher(final CityButtonClickListener cbcl, final EditText input, final ArrayList<Place> results, final ListView resultList)
	{
		this.parent = cbcl;
		this.input = input;
		this.results = results;
		this.resultList = resultList;
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after)
	{
	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Removes the leading icon that CityButtonClickListener put in the field, once the user
		// starts typing.
		input.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		this.parent.picker.activity.cityQueryLength = input.getText().length();
		// The list is cleared in place rather than replaced, because SearchResultClickListener
		// holds the same reference and indexes into it by position.
		results.clear();
		ArrayList<Place> searchResults;
		// The length is measured before trimming, but the query is trimmed. For example, "a " has
		// length 2, so it runs in All mode with the query "a".
		if(input.getText().toString().length() >= 2)
		{
			
			searchResults = PlaceSearch.search(this.parent.picker.activity, this.parent.picker.activity.getAddressFile(), this.parent.picker.activity.selectedMap.name, AddressType.City, SearchMode.All, this.parent.picker.activity.area.id, input.getText().toString().trim());
		}
		else
		{
			searchResults = PlaceSearch.search(this.parent.picker.activity, this.parent.picker.activity.getAddressFile(), this.parent.picker.activity.selectedMap.name, AddressType.City, SearchMode.ByOneLetter, this.parent.picker.activity.area.id, input.getText().toString().trim());
		}
		for(int i = 0; i < searchResults.size(); i++)
		{
			results.add(searchResults.get(i));
		}
		searchResults.clear();
		// A new adapter is set instead of notifying the old one, so the view always reads the
		// refilled list.
		resultList.setAdapter(new PlaceAdapter(this.parent.picker.activity, results));
	}
}
