/*
 * Opens the street search dialog for the selected city, unless one is already open, and first
 * clears any chosen building. The dialog holds a search field above a result list, which is filled
 * by a First50 street search that uses empty text and the city id. Streets whose locality differs
 * from the city get the locality appended to their name. The places list is shared with
 * StreetItemClickListener and StreetSearchWatcher. The shown dialog is kept on the activity so the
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

// Der Button zur Straßenauswahl wurde angeklickt. Straßenauswahldiaog wird
// geöffnet und mit Suchergebnissen befüllt.
class StreetPickerListener implements View.OnClickListener {
    final Button buildingButton;
    final Button toMapButton;
    final DestinationPicker picker;
    final Button streetButton;

    StreetPickerListener(final DestinationPicker picker, final Button buildingButton,
                         final Button streetButton, final Button toMapButton) {
        this.picker = picker;
        this.buildingButton = buildingButton;
        this.streetButton = streetButton;
        this.toMapButton = toMapButton;
    }

    @Override
    public void onClick(View arg0) {
        // This return comes before the building is cleared, so a click while the dialog is open
        // leaves the building selection untouched.
        if (picker.activity.streetDialogOpen)
            return;
        // The building is cleared here, but the building button is not disabled.
        // StreetItemClickListener decides that once a street is picked.
        picker.activity.selectedBuilding = null;
        try {
            buildingButton.setText(ResourceLookup
                    .getStringId("choose_building"));
        } catch (final ResourceNotFoundException e) {
            e.printStackTrace();
        }
        final AlertDialog.Builder alert_box = new AlertDialog.Builder(picker.activity);
        alert_box.setOnCancelListener(new StreetDialogCancelListener(this));
        picker.activity.streetDialogOpen = true;
        final EditText searchField = new EditText(picker.activity);
        ListView resultView;
        // The id stays 0 when the style attribute is missing, so the ListView gets no default
        // style attribute.
        int ListViewResourceId = 0;
        try {
            ListViewResourceId = ResourceLookup.getAttrId("customListViewStyle");
        } catch (final ResourceNotFoundException e2) {
            e2.printStackTrace();
        }
        resultView = new ListView(picker.activity, null, ListViewResourceId);
        try {
            searchField.setHint(picker.activity.getResources()
                    .getString(ResourceLookup.getStringId("search_street_hint")));
            searchField.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceLookup.getDrawableId("discoverseed_larg1"), 0, 0, 0);
        } catch (final ResourceNotFoundException e) {
            e.printStackTrace();
        }

        // Requires selectedCity and selectedMap to be set. The city id limits the search to
        // streets of that city.
        final ArrayList<Place> places = PlaceSearch.search(picker.activity,
                picker.activity.getAddressFile(), picker.activity.selectedMap.name,
                AddressType.Street, SearchMode.First50,
                picker.activity.selectedCity.id, "");
        for (final Place address : places) {
            // Straßen in anderem Stadtteil
            if (!address.locality.equals(picker.activity.selectedCity.name) && address.locality.length() > 0)
                address.name += " (" + address.locality + ")";
        }
        final LinearLayout alertLayout = new LinearLayout(picker.activity);
        alertLayout.setOrientation(LinearLayout.VERTICAL);
        alertLayout.addView(searchField);
        alertLayout.addView(resultView);

        alert_box.setView(alertLayout);
        final PlaceAdapter placeAdapter = new PlaceAdapter(picker.activity, places);
        resultView.setAdapter(placeAdapter);
        resultView.setOnItemClickListener(new StreetItemClickListener(this, places));
        searchField.addTextChangedListener(new StreetSearchWatcher(this, searchField, places, resultView));
        // If the cancel string is missing, str stays null and the button gets a null label.
        String str = null;
        try {
            str = picker.activity.getResources().getString(ResourceLookup.getStringId("cancel"));
        } catch (final ResourceNotFoundException e) {
            e.printStackTrace();
        }
        alert_box.setNegativeButton(str, new StreetDialogNegativeListener(this));
        picker.activity.streetDialog = alert_box.show();
    }
}
