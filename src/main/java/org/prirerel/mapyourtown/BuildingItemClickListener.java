/*
 * Takes the tapped entry of the building search results as the selected building. It closes the
 * dialog, shows the building's name on the building button and makes the map button visible.
 */
package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import model.Place;

// Adresse in der Gebäudeliste der Suchergebnisse wurde angeklickt. Gebäude auswählen.
class BuildingItemClickListener implements AdapterView.OnItemClickListener {
    final BuildingPickerListener buildingPicker;
    /**
     * This is the same list instance that the dialog's adapter and BuildingSearchWatcher fill, so
     * the tapped position indexes the results currently shown.
     */
    final ArrayList<Place> places;

    BuildingItemClickListener(final BuildingPickerListener buildingPicker, final ArrayList<Place> places) {
        this.buildingPicker = buildingPicker;
        this.places = places;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position,
                            final long id) {
        buildingPicker.picker.activity.buildingDialogOpen = false;
        buildingPicker.picker.activity.buildingDialog.dismiss();
        final Place place = places
                .get(position);
        buildingPicker.picker.activity.selectedBuilding = place;
        buildingPicker.buildingButton.setText(place.name);
        buildingPicker.toMapButton.setVisibility(View.VISIBLE);
        // The shared list is emptied after a choice. A new dialog does not reuse it, because
        // BuildingPickerListener builds a fresh list on each opening.
        places.clear();
    }
}
