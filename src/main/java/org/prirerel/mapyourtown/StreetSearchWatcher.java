/*
 * Refreshes the street results for the selected city on each change of the search text. Text
 * shorter than two characters uses ByOneLetter search, and longer text uses All. The results are
 * copied into the list shared with StreetItemClickListener, and locality suffixes are added the
 * same way as in StreetPickerListener. A new adapter is then set on the list view.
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
class StreetSearchWatcher implements TextWatcher {
    final StreetPickerListener streetPicker;
    final EditText searchField;
    final ArrayList<Place> places;
    final ListView resultView;

    StreetSearchWatcher(final StreetPickerListener streetPicker, final EditText searchField,
                        final ArrayList<Place> places, final ListView resultView) {
        this.streetPicker = streetPicker;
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
        // Removes the search icon from the field once typing begins.
        searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        streetPicker.picker.activity.searchTextLength = searchField.getText().length();
        // The list is cleared in place because StreetItemClickListener indexes the same list
        // object.
        places.clear();
        ArrayList<Place> searchResults;
        // The length check uses the untrimmed text while the query is trimmed. For example, "a "
        // counts as two characters and runs an All search for "a".
        if (searchField.getText().toString().length() >= 2)
            searchResults = PlaceSearch.search(streetPicker.picker.activity,
                    streetPicker.picker.activity.getAddressFile(),
                    streetPicker.picker.activity.selectedMap.name,
                    AddressType.Street,
                    SearchMode.All, streetPicker.picker.activity.selectedCity.id,
                    searchField.getText().toString().trim());
        else
            searchResults = PlaceSearch.search(streetPicker.picker.activity,
                    streetPicker.picker.activity.getAddressFile(),
                    streetPicker.picker.activity.selectedMap.name,
                    AddressType.Street,
                    SearchMode.ByOneLetter,
                    streetPicker.picker.activity.selectedCity.id,
                    searchField.getText().toString().trim());
        for (int i = 0; i < searchResults.size(); i++) {
            places.add(searchResults.get(i));
        }
        // Only the temporary result list is cleared; the Place objects stay in places.
        searchResults.clear();
        // This runs after the copy, so the suffixes are applied to the entries that the new
        // adapter shows.
        for (final Place address : places) {
            // Straßen in anderem Stadtteil
            if (!address.locality
                    .equals(streetPicker.picker.activity.selectedCity.name)
                    && address.locality.length() > 0)
                address.name += " ("
                        + address.locality + ")";
        }
        // A new adapter on each text change makes the list view show the refilled list.
        final PlaceAdapter placeAdapter = new PlaceAdapter(streetPicker.picker.activity, places);
        resultView.setAdapter(placeAdapter);
    }
}
