/*
 * Opens the building search dialog for the selected street, unless one is already open. A search
 * field and a result list are stacked in a vertical layout. The list starts with the results of a
 * First50 house search that uses empty text and the selected street's id. The same places list is
 * shared with BuildingItemClickListener, which picks an entry, and with BuildingSearchWatcher,
 * which refills the list as the user types. The cancel listener, the cancel button and an item
 * selection each reset buildingDialogOpen. The shown dialog is stored on the activity so that the
 * item listener can dismiss it.
 */
package org.prirerel.mapyourtown;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import model.Place;
import model.PlaceAdapter;

import util.ResourceLookup;
import util.ResourceLookup.ResourceNotFoundException;

// Der Button zur Gebäudeauswahl wurde angeklickt. Gebäudeauswahldiaog wird
// geöffnet und mit Suchergebnissen befüllt.
class BuildingPickerListener implements View.OnClickListener {
    final Button buildingButton;
    final DestinationPicker picker;
    final Button toMapButton;

    BuildingPickerListener(final DestinationPicker picker, final Button buildingButton,
                           final Button toMapButton) {
        this.picker = picker;
        this.buildingButton = buildingButton;
        this.toMapButton = toMapButton;
    }

    @Override
    public void onClick(View view) {
        // Repeated clicks would otherwise stack a second dialog. The flag is set below, before the
        // dialog is shown.
        if (picker.activity.buildingDialogOpen)
            return;
        final AlertDialog.Builder alert_box = new AlertDialog.Builder(picker.activity);
        alert_box.setOnCancelListener(new BuildingDialogCancelListener(this));
        picker.activity.buildingDialogOpen = true;
        final EditText searchField = new EditText(picker.activity);
        ListView resultView;
        // If the style attribute cannot be found, the id stays 0 and the ListView is built with no
        // default style attribute.
        int ListViewResourceId = 0;
        try {
            ListViewResourceId = ResourceLookup.getAttrId("customListViewStyle");
        } catch (final ResourceNotFoundException e2) {
            e2.printStackTrace();
        }
        resultView = new ListView(picker.activity, null, ListViewResourceId);
        try {
            searchField.setHint(picker.activity.getResources()
                    .getString(
                            ResourceLookup.getStringId("search_building_hint")));
            searchField.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceLookup.getDrawableId("discoverseed_larg1"), 0, 0,
                    0);
        } catch (final ResourceNotFoundException e) {
            e.printStackTrace();
        }

        // Requires selectedMap and selectedStreet to be set. The street id limits the house search
        // to that street.
        final ArrayList<Place> places = PlaceSearch.search(picker.activity, picker.activity.getAddressFile(),
                picker.activity.selectedMap.name, AddressType.House, SearchMode.First50,
                picker.activity.selectedStreet.id, "");

        final LinearLayout alertLayout = new LinearLayout(picker.activity);
        alertLayout.setOrientation(LinearLayout.VERTICAL);
        alertLayout.addView(searchField);
        alertLayout.addView(resultView);
        alert_box.setView(alertLayout);

        final PlaceAdapter placeAdapter = new PlaceAdapter(picker.activity, places);
        resultView.setAdapter(placeAdapter);
        resultView.setOnItemClickListener(new BuildingItemClickListener(this, places));
        searchField.addTextChangedListener(new BuildingSearchWatcher(this, searchField, places, resultView));

        // If the string cannot be looked up, str stays null and the negative button gets a null
        // label.
        String str = null;
        try {
            str = picker.activity.getResources().getString(ResourceLookup.getStringId("cancel"));
        } catch (final ResourceNotFoundException e) {
            e.printStackTrace();
        }
        alert_box.setNegativeButton(str, new BuildingDialogNegativeListener(this));
        picker.activity.buildingDialog = alert_box.show();
    }
}
