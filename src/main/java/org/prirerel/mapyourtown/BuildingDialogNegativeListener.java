/*
 * Handles the cancel button of the building search dialog. It clears the activity's
 * buildingDialogOpen flag, which BuildingPickerListener checks before opening a dialog, and then
 * dismisses the dialog.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

// Gebäudeauswahldialog schließen
class BuildingDialogNegativeListener implements DialogInterface.OnClickListener {
    final BuildingPickerListener buildingPicker;

    BuildingDialogNegativeListener(final BuildingPickerListener buildingPicker) {
        this.buildingPicker = buildingPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        buildingPicker.picker.activity.buildingDialogOpen = false;
        dialog.dismiss();
    }
}
