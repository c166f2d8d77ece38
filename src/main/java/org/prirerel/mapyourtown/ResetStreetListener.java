/*
 * Clears the selected street and, with it, the selected building. Both buttons get their prompt
 * texts back, and the building button is disabled and greyed. The map button's visibility is not
 * changed.
 */
package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.Button;

import util.ResourceLookup;
import util.ResourceLookup.ResourceNotFoundException;

// User setzt Straße zurück
class ResetStreetListener implements View.OnClickListener {
    final Button buildingButton, streetButton;
    final DestinationPicker picker;

    ResetStreetListener(final DestinationPicker picker, final Button streetButton,
                        final Button buildingButton) {
        this.picker = picker;
        this.streetButton = streetButton;
        this.buildingButton = buildingButton;
    }

    @Override
    public void onClick(View arg0) {
        picker.activity.selectedStreet = null;
        try {
            streetButton.setText(ResourceLookup.getStringId("choose_street"));
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }
        // Dropping the building here keeps a building from staying selected for a street that is
        // no longer chosen.
        picker.activity.selectedBuilding = null;
        buildingButton.setEnabled(false);
        try {
            buildingButton.setTextColor(picker.activity.getResources().getColor(
                    ResourceLookup.getColorId("button_pressed_dark")));
            buildingButton.setText(ResourceLookup.getStringId("choose_building"));
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }
    }
}
