/*
 * Clears the activity's building-dialog flag when the building search dialog is cancelled, so a
 * later click on the building button can open a new one.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

// Gebäudeauswahldialog abbrechen
class BuildingDialogCancelListener implements DialogInterface.OnCancelListener {
    final BuildingPickerListener buildingPicker;

    BuildingDialogCancelListener(final BuildingPickerListener buildingPicker) {
        this.buildingPicker = buildingPicker;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        buildingPicker.picker.activity.buildingDialogOpen = false;
    }
}
