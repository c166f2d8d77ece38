/*
 * Closes the destination dialog and moves the map to the chosen destination, using the most
 * specific of building, street and city that is set. If the chosen map differs from the current
 * one, the map layer of layer manager 0 is first rebuilt at the same index. A building gets zoom
 * 18 and a balloon marker rendered from a TextView; a street gets zoom 17 and a city zoom 12, both
 * without a marker. Each of the three cases records a history entry with a name, coordinates and a
 * timestamp.
 */
package org.prirerel.mapyourtown;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import model.HistoryEntry;

import util.ResourceLookup;
import util.ResourceLookup.ResourceNotFoundException;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.map.layer.overlay.Marker;

// Ausgewählte Adresse auf der Karte anzeigen und in der Historie speichern
class ShowOnMapListener implements View.OnClickListener {
    final Dialog dialog;
    final DestinationPicker picker;

    ShowOnMapListener(final DestinationPicker picker, final Dialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
        // Falls es sich um eine andere Hauptkarte handelt, muss die Karte auf
        // die andere Hauptkarte umgeschaltet werden.
        if (!picker.activity.selectedMap.name.equals(picker.activity.currentMap.name)) {
            // The old layer's index is kept so that the new layer is inserted at the same position
            // and keeps its place in the drawing order relative to other layers.
            final int layers_index = picker.activity.layerManagers.get(0)
                    .getLayers().indexOf(picker.activity.mapLayer);
            picker.activity.layerManagers.get(
                    0).getLayers().remove(picker.activity.mapLayer);
            // The old layer is released only after it has been taken out of the layer list, and
            // before its replacement is created.
            picker.activity.releaseMapLayer();
            picker.activity.mapLayer = picker.activity.createMapLayer(
                    picker.activity.tileCache, picker.activity.mapViewPositions.get(0),
                    picker.activity.mapFile,
                    picker.activity.getRenderTheme(), false, true);
            picker.activity.layerManagers.get(0)
                    .getLayers().add(layers_index, picker.activity.mapLayer);
            // currentMap is updated only after the new layer is in place, and onMapChanged is
            // called afterwards.
            picker.activity.currentMap = picker.activity.selectedMap;
            picker.activity.onMapChanged();
        }

        // Karte auf die Stelle bewegen, um die es eigentlich ging.
        if (picker.activity.selectedBuilding != null) {
            // Zoom level 18 is the closest of the three cases; the street uses 17 and the city 12.
            final MapPosition buildingPos = new MapPosition(new LatLong(
                    picker.activity.selectedBuilding.latitude,
                    picker.activity.selectedBuilding.longitude), (byte) 18);
            picker.activity.mapView.getModel().mapViewPosition
                    .setMapPosition(buildingPos);
            final TextView markerText = new TextView(picker.activity);
            try {
                @SuppressWarnings("deprecation")
                final Drawable balloon_overlay_unfocused_drawable = picker.activity
                        .getResources().getDrawable(
                                ResourceLookup.getDrawableId("balloon_overlay_unfocused"));
                MarkerUtils.setBackground(markerText, balloon_overlay_unfocused_drawable);
            } catch (ResourceNotFoundException e) {
                e.printStackTrace();
            }
            markerText.setGravity(Gravity.CENTER);
            markerText.setMaxEms(20);
            markerText.setTextSize(15);
            markerText.setTextColor(Color.BLACK);
            // Needs selectedStreet to be set as well, because its name prefixes the label. For
            // example, street "Hauptstraße" and building "5" give "Hauptstraße, 5".
            markerText.setText(picker.activity.selectedStreet.name + ", "
                    + picker.activity.selectedBuilding.name);
            // The label view is rendered into a bitmap stored on the activity. Incrementing its
            // reference count keeps the mapsforge bitmap alive while the marker uses it.
            picker.activity.markerBitmap = MarkerUtils
                    .viewToBitmap(picker.activity, markerText);
            picker.activity.markerBitmap.incrementRefCount();
            // An offset of minus half the bitmap's height shifts it up so its bottom edge sits at
            // the building. For example, a 60-pixel-high balloon is drawn 30 pixels higher.
            final Marker marker = new RemovableMarker(this, buildingPos.latLong, picker.activity.markerBitmap, 0,
                    -(picker.activity.markerBitmap.getHeight() / 2));
            picker.activity.layerManagers.get(0)
                    .getLayers().add(marker);

            // History
            final HistoryEntry histoItem = new HistoryEntry();
            histoItem.setName(picker.activity.selectedStreet.name + ", "
                    + picker.activity.selectedBuilding.name);
            histoItem.setLatitude(picker.activity.selectedBuilding.latitude);
            histoItem.setLongitude(picker.activity.selectedBuilding.longitude);
            // The timestamp is stored as text in year-month-day hour:minute:second form, with
            // hours on the 24-hour clock.
            final DateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            final Date date = new Date();
            histoItem.setDate(dateFormat.format(date));
            histoItem.setType(1);
            picker.activity.history.addEntry(picker.activity, histoItem);
        }
        // kein Gebäude ausgewählt
        else if (picker.activity.selectedStreet != null) {
            // The variable name is reused from the building case, but here it holds the street's
            // position.
            final MapPosition buildingPos = new MapPosition(new LatLong(
                    picker.activity.selectedStreet.latitude,
                    picker.activity.selectedStreet.longitude), (byte) 17);
            picker.activity.mapView.getModel().mapViewPosition.setMapPosition(buildingPos);

            // History
            final HistoryEntry histoItem = new HistoryEntry();
            histoItem.setName(picker.activity.selectedStreet.name);
            histoItem.setLatitude(picker.activity.selectedStreet.latitude);
            histoItem.setLongitude(picker.activity.selectedStreet.longitude);
            final DateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            final Date date = new Date();
            histoItem.setDate(dateFormat.format(date));
            histoItem.setType(1);
            picker.activity.history.addEntry(picker.activity, histoItem);
        } else if (picker.activity.selectedCity != null) {
            final MapPosition cityPos = new MapPosition(new LatLong(
                    picker.activity.selectedCity.latitude,
                    picker.activity.selectedCity.longitude), (byte) 12);

            // History
            final HistoryEntry histoItem = new HistoryEntry();
            // In the city case the history entry is written before the map moves, the reverse of
            // the order in the other two branches.
            histoItem.setName(picker.activity.selectedCity.name);
            histoItem.setLatitude(picker.activity.selectedCity.latitude);
            histoItem.setLongitude(picker.activity.selectedCity.longitude);
            final DateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            final Date date = new Date();
            histoItem.setDate(dateFormat.format(date));
            histoItem.setType(1);
            picker.activity.history.addEntry(picker.activity, histoItem);

            picker.activity.mapView.getModel().mapViewPosition.setMapPosition(cityPos);
        }

    }
}
