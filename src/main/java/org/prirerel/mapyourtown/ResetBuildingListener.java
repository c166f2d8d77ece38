/*
 * Clears only the selected building and restores the building button's prompt text. The button
 * stays enabled and the map button stays visible.
 */
package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.Button;

import util.ResourceLookup;
import util.ResourceLookup.ResourceNotFoundException;

// User setzt Gebäude zurück
class ResetBuildingListener implements View.OnClickListener {
    final Button buildingButton;
    final DestinationPicker picker;

    ResetBuildingListener(final DestinationPicker picker, final Button buildingButton) {
        this.picker = picker;
        this.buildingButton = buildingButton;
    }

    @Override
    public void onClick(View arg0) {
        picker.activity.selectedBuilding = null;
        try {
            // If the string resource is missing, the old label remains even though the selection
            // is already cleared.
            buildingButton.setText(ResourceLookup.getStringId("choose_building"));
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }
    }
}
