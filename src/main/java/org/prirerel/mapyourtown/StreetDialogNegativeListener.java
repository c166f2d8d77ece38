/*
 * Handles the cancel button of the street search dialog. It clears streetDialogOpen, which
 * StreetPickerListener checks before opening, and then dismisses the dialog.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

// Straßenauswahldialog schließen
class StreetDialogNegativeListener implements DialogInterface.OnClickListener {
    final StreetPickerListener streetPicker;

    StreetDialogNegativeListener(final StreetPickerListener streetPicker) {
        this.streetPicker = streetPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        streetPicker.picker.activity.streetDialogOpen = false;
        dialog.dismiss();
    }
}
