/*
 * A map marker that removes itself from the first layer manager's layers when a tap falls inside
 * it.
 */
package org.prirerel.mapyourtown;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.overlay.Marker;

class RemovableMarker extends Marker {
    final ShowOnMapListener showOnMap;

    RemovableMarker(final ShowOnMapListener showOnMap, final LatLong latLong, final Bitmap bitmap,
                    final int horizontalOffset, final int verticalOffset) {
        super(latLong, bitmap, horizontalOffset, verticalOffset);
        this.showOnMap = showOnMap;
    }

    @Override
    public boolean onLongPress(final LatLong geoPoint, final Point tapPoint, final Point layerXY) {
        // A long press counts as handled only when it falls on the marker.
        return contains(tapPoint, layerXY);
    }

    @Override
    public boolean onTap(LatLong geoPoint, Point tapPoint, Point layerXY) {
        if (contains(tapPoint, layerXY)) {
            // Layer manager 0 is the one ShowOnMapListener adds this marker to.
            showOnMap.picker.activity.layerManagers.get(0).getLayers()
                    .remove(this);
            return false;
        }
        return false;

    }
}
