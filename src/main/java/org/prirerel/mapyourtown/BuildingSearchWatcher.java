/*
 * Reruns the house search for the selected street each time the building search text changes, and
 * shows the new results. The results are copied into the list shared with
 * BuildingItemClickListener, so a tap indexes the current results. A fresh PlaceAdapter is then
 * set on the list view.
 */
package org.prirerel.mapyourtown;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import model.Place;
import model.PlaceAdapter;

// User beginnt mit dem Tippen in das Suchfeld
class BuildingSearchWatcher implements TextWatcher {
    final BuildingPickerListener buildingPicker;
    final EditText searchField;
    final ArrayList<Place> places;
    final ListView resultView;

    BuildingSearchWatcher(final BuildingPickerListener buildingPicker, final EditText searchField,
                          final ArrayList<Place> places, final ListView resultView) {
        this.buildingPicker = buildingPicker;
        this.searchField = searchField;
        this.places = places;
        this.resultView = resultView;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Removes the search icon from the field once the user starts typing.
        searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        buildingPicker.picker.activity.searchTextLength = searchField.getText().length();
        // The list is emptied in place rather than replaced, because the item click listener holds
        // the same reference.
        places.clear();
        // ByOneLetter mode is used for every text length here, unlike the street search, which
        // switches to All from two characters.
        final ArrayList<Place> searchResults = PlaceSearch.search(buildingPicker.picker.activity,
                buildingPicker.picker.activity.getAddressFile(),
                buildingPicker.picker.activity.selectedMap.name, AddressType.House,
                SearchMode.ByOneLetter,
                buildingPicker.picker.activity.selectedStreet.id,
                searchField.getText().toString().trim());
        for (int i = 0; i < searchResults.size(); i++) {
            places.add(searchResults.get(i));
        }
        searchResults.clear();
        final PlaceAdapter placeAdapter = new PlaceAdapter(buildingPicker.picker.activity, places);
        resultView.setAdapter(placeAdapter);
    }
}
