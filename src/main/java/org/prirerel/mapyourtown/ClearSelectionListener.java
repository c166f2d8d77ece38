/*
 * Discards the chosen city and street on the activity and dismisses the given dialog. The selected
 * building and the buttons are left as they are.
 */
package org.prirerel.mapyourtown;

import android.app.Dialog;
import android.view.View;

// Auswahl von Stadt und Straße verwerfen und Zieldialog schließen
class ClearSelectionListener implements View.OnClickListener {
    final Dialog dialog;
    final DestinationPicker picker;

    ClearSelectionListener(final DestinationPicker picker, final Dialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        picker.activity.selectedCity = null;
        picker.activity.selectedStreet = null;
        dialog.dismiss();
    }
}
