/*
 * Returns the whole destination form to its start state. The city, street and building selections
 * on the activity are cleared, and each button gets its prompt text back. The street and building
 * buttons are disabled and greyed with the button_pressed_dark colour, and the map button is
 * hidden.
 */
package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.Button;

import util.ResourceLookup;
import util.ResourceLookup.ResourceNotFoundException;

// User setzt alles zurück zur initialen Form
class ResetAllListener implements View.OnClickListener {
    final Button buildingButton, toMapButton, cityButton, streetButton;
    final DestinationPicker picker;

    ResetAllListener(final DestinationPicker picker, final Button cityButton,
                     final Button streetButton, final Button buildingButton, final Button toMapButton) {
        this.picker = picker;
        this.cityButton = cityButton;
        this.streetButton = streetButton;
        this.buildingButton = buildingButton;
        this.toMapButton = toMapButton;
    }

    @Override
    public void onClick(View arg0) {
        picker.activity.selectedCity = null;
        // Each resource lookup has its own try block. A missing resource only skips that step, and
        // the rest of the reset still runs.
        try {
            cityButton.setText(ResourceLookup.getStringId("choose_city"));
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }
        picker.activity.selectedStreet = null;
        // The street button is disabled together with the street selection, so no street can be
        // picked while no city is chosen.
        streetButton.setEnabled(false);
        try {
            streetButton.setTextColor(picker.activity.getResources().getColor(
                    ResourceLookup.getColorId("button_pressed_dark")));
            streetButton.setText(ResourceLookup.getStringId("choose_street"));
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }
        picker.activity.selectedBuilding = null;
        // The building button is greyed the same way as the street button, so both show the same
        // disabled look.
        buildingButton.setEnabled(false);
        try {
            buildingButton.setTextColor(picker.activity.getResources().getColor(
                    ResourceLookup.getColorId("button_pressed_dark")));
            buildingButton.setText(ResourceLookup.getStringId("choose_building"));
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }
        // Nothing is selected any more, so the map button is hidden again.
        toMapButton.setVisibility(View.INVISIBLE);
    }
}
