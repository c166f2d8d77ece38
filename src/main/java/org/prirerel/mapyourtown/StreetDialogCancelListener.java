/*
 * Clears the activity's street-dialog flag when the street search dialog is cancelled, so the
 * street button can open a new one.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

// Straßenauswahldialog abbrechen
class StreetDialogCancelListener implements DialogInterface.OnCancelListener {
    final StreetPickerListener streetPicker;

    StreetDialogCancelListener(final StreetPickerListener streetPicker) {
        this.streetPicker = streetPicker;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        streetPicker.picker.activity.streetDialogOpen = false;
    }
}
