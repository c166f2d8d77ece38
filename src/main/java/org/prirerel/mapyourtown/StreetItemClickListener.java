/*
 * Takes the tapped street from the search results as the selected street, closes the dialog and
 * labels the street button with it. Whether the street has houses in the address file decides the
 * building button's state. If it has houses, the button is enabled and shown in white; if not, the
 * button is disabled, greyed and reset together with any selected building.
 */
package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import model.Place;

import util.ResourceLookup;
import util.ResourceLookup.ResourceNotFoundException;

// Adresse in der Straßenliste der Suchergebnisse wurde angeklickt. Straße auswählen.
class StreetItemClickListener implements AdapterView.OnItemClickListener {
    final StreetPickerListener streetPicker;
    final ArrayList<Place> places;

    StreetItemClickListener(final StreetPickerListener streetPicker, final ArrayList<Place> places) {
        this.streetPicker = streetPicker;
        this.places = places;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position,
                            final long id) {
        streetPicker.picker.activity.streetDialogOpen = false;
        streetPicker.picker.activity.streetDialog.dismiss();
        // The position indexes the shared list that StreetSearchWatcher refills, so it matches
        // what the list view currently shows.
        final Place place = places
                .get(position);
        streetPicker.picker.activity.selectedStreet = place;
        // The Place's name may already carry a locality suffix in parentheses, and that text goes
        // onto the button as it is.
        streetPicker.streetButton.setText(place.name);
        // Gebäudeauswahl nur freigeben, wenn die Straße Gebäude hat
        if (PlaceSearch.hasHouses(streetPicker.picker.activity.getAddressFile(),
                streetPicker.picker.activity.selectedMap.name,
                streetPicker.picker.activity.selectedStreet.id)) {
            streetPicker.buildingButton.setEnabled(true);
            try {
                streetPicker.buildingButton
                        .setTextColor(streetPicker.picker.activity.getResources()
                                .getColor(
                                        ResourceLookup.getColorId("white")));
            } catch (final ResourceNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // The building selection is cleared only in this branch. If the street has houses, a
            // building chosen earlier is kept.
            streetPicker.picker.activity.selectedBuilding = null;
            streetPicker.buildingButton.setEnabled(false);
            try {
                streetPicker.buildingButton
                        .setTextColor(streetPicker.picker.activity.getResources()
                                .getColor(
                                        ResourceLookup.getColorId("button_pressed_dark")));
                streetPicker.buildingButton.setText(ResourceLookup
                        .getStringId("choose_building"));
            } catch (final ResourceNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The map button becomes visible once a street is chosen, whether or not it has
        // buildings.
        streetPicker.toMapButton.setVisibility(View.VISIBLE);
        // The shared list is emptied after a choice. Each opening of the dialog searches into a
        // new list.
        places.clear();
    }
}
