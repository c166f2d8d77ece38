/*
 * Draws a marker bitmap turned about its centre. draw uses markerPosition rather than the base
 * Marker's position, and the rotation comes from a public field that callers can change between
 * draws.
 */
package org.prirerel.mapyourtown;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Matrix;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.overlay.Marker;

/**
 * A marker drawn at markerPosition and turned by rotation degrees about its centre.
 */
class RotatingMarker extends Marker {
    /**
     * Read on each draw in place of the position given to the base Marker. Setting it moves the
     * drawn bitmap but leaves that one unchanged.
     */
    public LatLong markerPosition;
    /**
     * In degrees. It is converted to radians for the matrix in draw.
     */
    public float rotation;

    RotatingMarker(final LatLong latLong, final Bitmap bitmap, final int horizontalOffset, final int verticalOffset) {
        super(latLong, bitmap, horizontalOffset, verticalOffset);
        this.markerPosition = latLong;
    }

    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
        final Bitmap bitmap = getBitmap();
        if (markerPosition == null || bitmap == null || bitmap.isDestroyed()) {
            return;
        }
        // The pixel size of the whole world at this zoom: with 256-pixel tiles at zoom 2 it is
        // 1024.
        final long mapSize = MercatorProjection.getMapSize(zoomLevel, displayModel.getTileSize());
        // Subtracting the top-left pixel turns the world pixel into a canvas coordinate.
        final double x = MercatorProjection.longitudeToPixelX(markerPosition.longitude, mapSize) - topLeftPoint.x;
        final double y = MercatorProjection.latitudeToPixelY(markerPosition.latitude, mapSize) - topLeftPoint.y;
        // Each step applies before the one above it: centre the bitmap on 0,0, turn it, move it.
        final Matrix matrix = AndroidGraphicFactory.INSTANCE.createMatrix();
        matrix.translate((float) x + getHorizontalOffset(), (float) y + getVerticalOffset());
        matrix.rotate((float) Math.toRadians(rotation));
        // Moves the bitmap's centre onto 0,0, so a 40 by 20 bitmap shifts by -20,-10 before it is
        // turned.
        matrix.translate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, matrix);
    }
}
