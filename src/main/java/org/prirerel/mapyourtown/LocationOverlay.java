/*
 * Draws the device's position marker and an accuracy circle as a map layer. Positions come from
 * Google Play services fused updates, from LocationManager gps and network updates, or from both.
 * Each fix goes through onLocationChanged, which records the per-provider fix, lets
 * chooseBetterLocation pick bestLocation, moves the marker and circle, may center the map, and
 * forwards the result to the Context acting as LocationOverlayListener. Satellite callbacks
 * (GnssStatus from Android N, GpsStatus before) set fixAvailable, fixUsable and the satellite
 * counts that getFixStatus turns into a status string. startLocating and stopUpdates open and
 * close both update paths, and tracking gates the satellite, speed and accuracy-sample work.
 */
package org.prirerel.mapyourtown;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import util.ResourceLookup;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Circle;
import org.mapsforge.map.model.MapViewPosition;
import org.mapsforge.map.reader.MapFile;

public class LocationOverlay extends Layer implements LocationListener, com.google.android.gms.location.LocationListener, ResultCallback<Status>, GpsStatus.Listener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {
    private static final GraphicFactory graphicFactory = AndroidGraphicFactory.INSTANCE;

    /**
     * At most this many accuracy samples are kept in history for the running average.
     */
    private final byte sampleLimit = 10;
    private final Circle accuracyCircle;
    private final LocationManager locationManager;
    private final MapViewPosition mapPosition;
    private final RotatingMarker positionMarker;
    /**
     * Also serves as the LocationOverlayListener, since the constructor casts it.
     */
    Context context;
    private boolean centerOnFix;
    /**
     * Set by startLocating and cleared only once a fix passes the centering check in
     * onLocationChanged, so the map centers on the first good fix rather than the first fix.
     */
    private boolean centerPending;
    /**
     * Set and cleared by the satellite callbacks and read by getFixStatus; false means the status
     * reports disabled.
     */
    private boolean fixAvailable;
    private boolean fixUsable;
    /**
     * Read by draw: while false, neither the marker nor the circle is painted.
     */
    private boolean locating;
    /**
     * While false, satellite callbacks are ignored, and accuracy samples, speed and
     * onOverlayUpdated calls are skipped in onLocationChanged.
     */
    private boolean tracking;
    private double latitude;
    private double longitude;
    private float accuracy;
    /**
     * Time of bestLocation in milliseconds; the GpsStatus satellite branch compares it with the
     * current time to decide whether the fix is recent.
     */
    private long fixTime;
    /**
     * The latest fix from each provider is kept separately; an accuracy of 0 means that fix
     * reported no accuracy.
     */
    private double gpsLatitude = 0;
    private double gpsLongitude = 0;
    private float gpsAccuracy = 0;
    private double networkLatitude = 0;
    private double networkLongitude = 0;
    private float networkAccuracy = 0;
    private double fusedLatitude = 0;
    private double fusedLongitude = 0;
    private float fusedAccuracy = 0;
    private int satelliteCount = 0;
    private int usedSatelliteCount = 0;
    /**
     * Mean of the samples in history, recomputed on every addAccuracySample call.
     */
    private float averageAccuracy = 0;
    private int speedKmh = 0;

    /**
     * Passed to LocationManager.requestLocationUpdates; a change takes effect only at the next
     * requestProviderUpdates.
     */
    private float minDistance  = 0;
    private long minTime = 0;

    /**
     * The fix currently shown, as chosen by chooseBetterLocation; it is also the baseline each new
     * fix is compared against.
     */
    private Location bestLocation;
    private Location lastLocation;
    private LocationOverlayListener listener;
    /**
     * Set true in the constructor and nowhere else in this class, so incoming fixes always go
     * through chooseBetterLocation.
     */
    private boolean filterLocations;

    private boolean connectionSuspended;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Milliseconds used for the fused LocationRequest built in initGoogleApi.
     */
    private long updateInterval = 500L;
    private long fastestInterval = 250L;
    private FusedLocationProviderApi fusedLocationApi = LocationServices.FusedLocationApi;

    private long staleFixAge = 120000L;
    /**
     * Milliseconds; a time gap larger than this overrides accuracy in chooseBetterLocation.
     */
    private long maxTimeDelta        = 60000L;

    private List<Float> history = new LinkedList<>();
    private MapFile mapFile;
    private boolean useFusedProvider;
    private boolean locationManagerFallback;

    /**
     * Callbacks to the Context passed to the constructor, which must implement this interface.
     */
    public interface LocationOverlayListener {
        void onConnectionStateChanged(boolean suspended);

        void onGpsStatusRefresh();

        void onLocationChanged(Location location);

        void onOverlayUpdated();

        void onProviderDisabled(String str);

        void onProviderEnabled(String str);
    }

    /**
     * Non-null only from Android N on; onDestroy uses it to decide which satellite listener to
     * remove.
     */
    GnssStatus.Callback gnssCallback;
    
    public LocationOverlay(Context context, MapViewPosition mapViewPosition, Bitmap bitmap, MapFile mapFile) {
        // Defaults: translucent blue fill and stroke, fused provider requested, no LocationManager
        // fallback.
        this(context, mapViewPosition, bitmap, createFillPaint(), createStrokePaint(), true, false, mapFile);

    }

    public LocationOverlay(Context context, MapViewPosition mapViewPosition, Bitmap bitmap, Paint circleFill, Paint circleStroke, boolean useFusedProvider, boolean locationManagerFallback, MapFile mapFile) {
        this.mapFile = mapFile;
        this.useFusedProvider = useFusedProvider;
        this.locationManagerFallback = locationManagerFallback;

        this.context = context;

        // Without Play services the fused path is turned off and LocationManager updates become
        // required, so startLocating will register gps and network updates instead.
        if ((useFusedProvider) &&(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS)) {
            //Google Play services not available
            this.useFusedProvider = false;
            this.locationManagerFallback = true;
        }

        filterLocations = true;

        try {
            // The cast fails fast, and the rethrown exception names the context that lacks the
            // interface.
            listener = (LocationOverlayListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement LocationOverlayListener");
        }

        this.mapPosition = mapViewPosition;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.positionMarker = new RotatingMarker(null, bitmap, 0, 0);
        this.accuracyCircle = new Circle(null, 0.0f, circleFill, circleStroke);
        // This tests the parameter, not the possibly reset field; initGoogleApi checks Play
        // services again itself and builds no client when they are missing.
        if(useFusedProvider)
            this.initGoogleApi();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gnssCallback = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus gnssStatus) {
                    // Satellite status is counted only while tracking, matching the GpsStatus
                    // path.
                    if (locationManager == null || !tracking) {
                        return;
                    }
                    int max = gnssStatus.getSatelliteCount();
                    int usedInFix = 0;
                    // Any satellite used in a fix marks the fix as available and usable; a status
                    // with none used clears both flags.
                    fixAvailable = false;
                    fixUsable = false;
                    for (int i = 0; i < max; i++) {
                        if (gnssStatus.usedInFix(i)) {
                            usedInFix++;
                            fixAvailable = true;
                            fixUsable = true;
                        }
                    }
                    satelliteCount = max;
                    usedSatelliteCount = usedInFix;
                    listener.onOverlayUpdated();
                }
            };
            locationManager.registerGnssStatusCallback(gnssCallback);
        } else {
            // Before Android N the older GpsStatus listener is used, and gnssCallback stays null.
            locationManager.addGpsStatusListener(this);
        }
    }

    public static LatLong toLatLong(Location location) {
        return new LatLong(location.getLatitude(), location.getLongitude());
    }

    private static Paint createFillPaint() {
        // Alpha 48 makes the fill mostly transparent, while the stroke uses alpha 160.
        return createPaint(graphicFactory.createColor(48, 0, 0, 255), 0, Style.FILL);
    }

    private static Paint createStrokePaint() {
        return createPaint(graphicFactory.createColor(160, 0, 0, 255), 2, Style.STROKE);
    }

    private static Paint createPaint(int color, int strokeWidth, Style style) {
        Paint paint = graphicFactory.createPaint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        return paint;
    }

    /**
     * Keeps a sliding window of the last sampleLimit accuracies: the 11th sample pushes out the
     * first, and the average is over the current window, e.g. samples 10, 20 and 30 give 20.
     */
    private void addAccuracySample(float sample) {
        this.history.add(sample);
        if (this.history.size() > sampleLimit) {
            this.history.remove(0);
        }
        float average = 0;
        for (Iterator<Float> iterator = this.history.iterator(); iterator.hasNext(); ) {
            average += iterator.next();
        }
        this.averageAccuracy = average / this.history.size();
    }

    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
        if (this.locating) {
            this.accuracyCircle.draw(boundingBox, zoomLevel, canvas, topLeftPoint);
            this.positionMarker.draw(boundingBox, zoomLevel, canvas, topLeftPoint);
        }
    }

    /**
     * Two nulls count as equal, so fixes with no provider name are treated as coming from the same
     * provider.
     */
    private boolean equalsNullSafe(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equals(s2);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The listener hears "resumed" only after an earlier suspension or failure.
        if (connectionSuspended) {
            connectionSuspended = false;
            listener.onConnectionStateChanged(false);
        }

        try {
            // Results of the request go to onResult, which logs them through logStatus.
            fusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this).setResultCallback(this);
        }
        catch (Exception e) {
        }
        // The last fused location seeds bestLocation, so the first update is filtered against it;
        // the marker is not moved until onLocationChanged runs.
        Location fusedLoc = fusedLocationApi.getLastLocation(apiClient);
        if (fusedLoc != null) {
            bestLocation = fusedLoc;
            latitude = fusedLoc.getLatitude();
            longitude = fusedLoc.getLongitude();
            fixTime = fusedLoc.getTime();
            accuracy = fusedLoc.getAccuracy();
            lastLocation = fusedLoc;
            fusedAccuracy = fusedLoc.getAccuracy();
            fusedLatitude = fusedLoc.getLatitude();
            fusedLongitude = fusedLoc.getLongitude();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection is reported to the listener the same way as a suspension.
        connectionSuspended = true;
        listener.onConnectionStateChanged(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        connectionSuspended = true;
        listener.onConnectionStateChanged(true);
    }

    @Override
    public void onDestroy() {
        if (gnssCallback != null) {
            // Removes whichever satellite listener the constructor registered.
            locationManager.unregisterGnssStatusCallback(gnssCallback);
        } else {
            locationManager.removeGpsStatusListener(this);
        }
        this.positionMarker.onDestroy();
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Started and stopped events reach the listener even while not tracking.
        if(locationManager!=null)
            if ((event == GpsStatus.GPS_EVENT_STARTED) || (event == GpsStatus.GPS_EVENT_STOPPED))
                listener.onGpsStatusRefresh();

        // Started and stopped set availability directly. The first fix marks the fix usable. A
        // satellite status marks it usable only if the last fix is under ten seconds old. Other
        // events return before the satellites are counted.
        if ((locationManager != null) && (tracking)) {
            boolean recentFix = true;
            // Passing null asks LocationManager for a fresh status object to read the satellite
            // list from.
            GpsStatus gpsStatus = locationManager.getGpsStatus(null);
            int satellites = 0;
            int satellitesInFix = 0;
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    fixAvailable = true;
                    fixUsable = false;
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    fixAvailable = false;
                    fixUsable = false;
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    fixAvailable = true;
                    // recentFix is still true at this point, so the first fix always marks the fix
                    // usable.
                    fixUsable = recentFix;
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    fixAvailable = true;
                    // a fix counts as usable only if it is younger than ten seconds
                    if (System.currentTimeMillis() - this.fixTime >= 10000) {
                        recentFix = false;
                    }
                    fixUsable = recentFix;
                    break;
                default:
                    return;
            }
            // Every satellite in the status is counted, and only those flagged usedInFix add to
            // the used count.
            for (GpsSatellite sat : gpsStatus.getSatellites()) {
                satellites++;
                if (sat.usedInFix()) {
                    satellitesInFix++;
                }
            }
            satelliteCount = satellites;
            usedSatelliteCount = satellitesInFix;
            listener.onOverlayUpdated();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Used both by LocationManager and by the fused API, so the provider name decides which
        // per-provider fields are updated.
        if(location == null ) return;

        // storing the most recent location fix from each provider
        if ("fused".equalsIgnoreCase(location.getProvider())) {
            fusedLatitude = location.getLatitude();
            fusedLongitude = location.getLongitude();
            if (location.hasAccuracy()) {
                fusedAccuracy = location.getAccuracy();
            }
            else {
                fusedAccuracy = 0;
            }
        }
        else if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            gpsLatitude = location.getLatitude();
            gpsLongitude = location.getLongitude();
            if (location.hasAccuracy()) {
                gpsAccuracy = location.getAccuracy();
            }
            else {
                gpsAccuracy = 0;
            }
        }
        else if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
            networkLatitude = location.getLatitude();
            networkLongitude = location.getLongitude();
            if (location.hasAccuracy()) {
                networkAccuracy = location.getAccuracy();
            }
            else {
                networkAccuracy = 0;
            }
        }

        // do filter out low quality fixes
        if (filterLocations) {
            // The result may be the previous bestLocation, in which case the marker stays where it
            // was.
            bestLocation = chooseBetterLocation(location, bestLocation);
        }
        else {
            bestLocation = location;
        }

        // If reading bestLocation throws, the incoming location takes its place for the rest of
        // the update.
        try {
            fixTime = bestLocation.getTime();
            latitude = bestLocation.getLatitude();
            longitude = bestLocation.getLongitude();
            if (bestLocation.hasAccuracy()) {
                if (tracking) {
                    // The sample is the incoming fix's accuracy, even when the older bestLocation
                    // was kept.
                    addAccuracySample(location.getAccuracy());
                }
                accuracy = bestLocation.getAccuracy();
            }
            else {
                accuracy = 0f;
            }
        } catch (Exception e) {
            bestLocation = location;

        }
        if(tracking) {
            speedKmh = 0;
            if (bestLocation.hasSpeed()) {

                // Meters per second times 3.6, truncated: 5.5 m/s gives 19.8 and is stored as 19.
                speedKmh = (int) (bestLocation.getSpeed() * 3600.0f / 1000.0f);
            } else {
                speedKmh = 0;
            }
            listener.onOverlayUpdated();
        }

        synchronized (this) {
            LatLong latLong = toLatLong(bestLocation);
            this.positionMarker.setLatLong(latLong);
            this.positionMarker.markerPosition = latLong;
            if (bestLocation.hasBearing()) {
                // Without a bearing the marker keeps its previous rotation.
                this.positionMarker.rotation = bestLocation.getBearing() - 45.0f;
            }
            this.accuracyCircle.setLatLong(latLong);
            // Radius is the accuracy capped at 40, with a missing (0) accuracy drawn as 40:
            // accuracy 12.5 gives 12.5, 75 gives 40.
            this.accuracyCircle.setRadius(bestLocation.getAccuracy() != 0.0f ? bestLocation.getAccuracy() < 40.0f ? bestLocation.getAccuracy() : 40.0f : 40.0f);
            if (this.centerPending || this.centerOnFix) {
                // Centering needs both a point inside the loaded map file's bounding box and
                // accuracy under 25; centerPending stays set until a fix passes this check.
                if (this.mapFile.getMapFileInfo().boundingBox.contains(latLong) && (bestLocation.getAccuracy() < 25.0f)) {
                    this.centerPending = false;
                    this.mapPosition.animateTo(latLong);
                }
            }
            // Asks the map to redraw the layer so draw picks up the new marker and circle
            // positions.
            requestRedraw();
        }

        // The listener receives bestLocation, which can be an older fix than the one just
        // delivered.
        listener.onLocationChanged(bestLocation);

    }

    @Override
    public void onProviderDisabled(String provider) {
        // Enabling or disabling a provider re-registers the LocationManager updates: they are
        // removed first, and then every currently enabled gps or network provider is registered
        // again. The fused client stays connected.
        requestProviderUpdates();
        listener.onProviderDisabled(provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Same re-registration as onProviderDisabled, so a newly enabled gps or network provider
        // starts delivering.
        requestProviderUpdates();
        listener.onProviderEnabled(provider);
    }

    @Override
    public void onResult(Status status) {
        logStatus(status);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Status changes are only logged; they alter no state.
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                Log.d("LocationOverlay","Location Status Changed: GPS Out of Service");
                return;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Log.d("LocationOverlay","Location Status Changed: GPS Temporarily Unavailable");
                return;
            case LocationProvider.AVAILABLE:
                Log.d("LocationOverlay","Status Changed: GPS Available");
                return;
            default:
                return;
        }
    }

    /**
     * Failures that carry a resolution, and failures that are neither canceled nor interrupted,
     * log nothing.
     */
    public void logStatus(Status status) {
        if (status.isSuccess()) {
            Log.v("LocationOverlay", "Success!");
        } else if (!status.hasResolution()) {
            if (status.isCanceled()) {
                Log.v("LocationOverlay", "Canceled");
            } else if (status.isInterrupted()) {
                Log.v("LocationOverlay", "Interrupted");
            }
        }
    }

    /**
     * Connection is skipped while already connected or connecting; locating becomes true even when
     * no client exists.
     */
    protected void connectClient() {
        if ((this.apiClient != null) && (!this.apiClient.isConnected()) && (!this.apiClient.isConnecting())) {
            this.apiClient.connect();
        }
        this.locating = true;
    }

    /**
     * locating is cleared only when a client exists; exceptions from removing updates or
     * disconnecting are ignored.
     */
    protected void disconnectClient() {
        if (this.apiClient != null) {
            if (this.apiClient.isConnected()) {
                try {
                    this.fusedLocationApi.removeLocationUpdates(this.apiClient, this);
                    this.apiClient.disconnect();
                }
                catch (Exception e) {
                }
            }
            this.locating = false;
        }
    }

    /**
     * Removing first keeps repeated calls from stacking registrations. Only gps and network among
     * the enabled providers are registered, and locating reflects whether any was, so with none
     * enabled draw hides the marker.
     */
    private synchronized boolean requestProviderUpdates() {
        boolean result = false;
        locationManager.removeUpdates(this);
        for (String provider : locationManager.getProviders(true)) {
            if ((LocationManager.GPS_PROVIDER.equals(provider)) || (LocationManager.NETWORK_PROVIDER.equals(provider))) {
                this.locationManager.requestLocationUpdates(provider, minTime, minDistance, this);
                result = true;
            }
        }
        locating = result;

        return result;
    }

    public void setMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }

    /**
     * Like minDistance, used only at the next registration.
     */
    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public synchronized void setCenterOnFix(boolean centerOnFix) {
        this.centerOnFix = centerOnFix;
    }

    public synchronized void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    /**
     * Disconnects the fused client first. LocationManager updates are removed only if locating was
     * true before that, so a second call removes nothing.
     */
    public synchronized void stopUpdates() {
        boolean wasLocating = this.locating;
        disconnectClient();
        if (wasLocating) {
            this.locating = false;
            this.locationManager.removeUpdates(this);
        }
    }

    /**
     * Returns true when no fallback is needed, or when the fallback registered at least one gps or
     * network provider; on false, centerPending and the display models are left unchanged.
     */
    public synchronized boolean startLocating(boolean shouldCenterOnFirstFix) {
        connectClient();
        if((locationManagerFallback && requestProviderUpdates()) || !locationManagerFallback )
        {
            centerPending = shouldCenterOnFirstFix;
            // Both shapes get this layer's display model before they are drawn.
            accuracyCircle.setDisplayModel(this.displayModel);
            positionMarker.setDisplayModel(this.displayModel);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Time first, then accuracy. A fix more than a minute newer or older wins or loses outright.
     * Otherwise a more accurate fix wins, and a newer fix wins if it is not less accurate. A newer
     * fix that is less accurate by at most 160 also wins, if both fixes come from the same
     * provider.
     */
    protected Location chooseBetterLocation(Location newLocation, Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return newLocation;
        }
        if (newLocation == null) {
            // Current location better than new location
            return currentBestLocation;
        }

        try {
            // Check whether the new location fix is newer or older
            long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > maxTimeDelta;
            boolean isSignificantlyOlder = timeDelta < -maxTimeDelta;
            boolean isNewer = timeDelta > 0;

            // A fix more than maxTimeDelta newer than the current one wins
            if (isSignificantlyNewer) {
                return newLocation;
            // A fix more than maxTimeDelta older than the current one loses
            }
            else if (isSignificantlyOlder) {
                return currentBestLocation;
            }

            // Check whether the new location fix is more or less accurate
            int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate  = accuracyDelta > 0;
            boolean isMoreAccurate  = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 160;

            // Check if the old and new location are from the same provider
            boolean isFromSameProvider = equalsNullSafe(newLocation.getProvider(),
                    currentBestLocation.getProvider());

            // Determine location quality using a combination of timeliness and accuracy
            if (isMoreAccurate) {
                return newLocation;
            }
            else if (isNewer && !isLessAccurate) {
                return newLocation;
            }
            else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                return newLocation;
            }
        }
        catch (Exception e) {
            // Any failure during the comparison favors the new fix.
            return newLocation;
        }
        return currentBestLocation;
    }

    /**
     * Order of checks: no fix available, then no usable fix (unless four or more satellites are
     * used), then accuracy bands. For example, accuracy 25 with a usable fix gives Fair, and 150
     * gives Unusable.
     */
    public String getFixStatus() {
        String gpsinfo_Status_Disabled = null;
        String gpsinfo_Status_Fix = null;
        String gpsinfo_Status_Good = null;
        String gpsinfo_Status_Fair = null;
        String gpsinfo_Status_Bad = null;
        String gpsinfo_Status_Unusable = null;

        // If a lookup fails, it and every later string stay null, and that null is returned for
        // the matching status.
        try {
            gpsinfo_Status_Disabled = context.getResources().getString(ResourceLookup.getStringId("gpsinfo_Status_Disabled"));
            gpsinfo_Status_Fix = context.getResources().getString(ResourceLookup.getStringId("gpsinfo_Status_Fix"));
            gpsinfo_Status_Good = context.getResources().getString(ResourceLookup.getStringId("gpsinfo_Status_Good"));
            gpsinfo_Status_Fair = context.getResources().getString(ResourceLookup.getStringId("gpsinfo_Status_Fair"));
            gpsinfo_Status_Bad = context.getResources().getString(ResourceLookup.getStringId("gpsinfo_Status_Bad"));
            gpsinfo_Status_Unusable = context.getResources().getString(ResourceLookup.getStringId("gpsinfo_Status_Unusable"));
        } catch (ResourceLookup.ResourceNotFoundException re) {
            re.printStackTrace();
        }

        if (!fixAvailable)
            return gpsinfo_Status_Disabled;
        // Four or more satellites in use count as usable even when fixUsable is false.
        if (!(fixUsable || (usedSatelliteCount > 3)))
            return gpsinfo_Status_Fix;
        if (accuracy <= 10.0f)
            return gpsinfo_Status_Good;
        else if (accuracy <= 30.0f)
            return gpsinfo_Status_Fair;
        else if (accuracy <= 100.0f)
            return gpsinfo_Status_Bad;
        else
            return gpsinfo_Status_Unusable;

    }

    /**
     * Reads LocationManager's cached fix directly, independent of bestLocation and the filter.
     */
    public synchronized Location getGpsLastKnownLocation() {
        if(locationManager != null)
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        else
            return null;
    }

    public synchronized Location getNetworkLastKnownLocation() {
        if(locationManager != null)
            return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        else
            return null;
    }

    public synchronized double getLatitude() {
        return latitude;
    }

    public synchronized double getLongitude() {
        return longitude;
    }

    public synchronized int getSatelliteCount() {
        return satelliteCount;
    }

    public synchronized int getUsedSatelliteCount() {
        return usedSatelliteCount;
    }

    public synchronized int getSpeedKmh() {
        return speedKmh;
    }

    /**
     * The request is rebuilt on each call, but the client is built only once, so later calls do
     * not replace it or its callbacks.
     */
    public void initGoogleApi() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            locationRequest = LocationRequest.create();
            // High accuracy, with updates every 500 ms and no more often than every 250 ms.
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(this.updateInterval);
            locationRequest.setFastestInterval(this.fastestInterval);
            if (this.apiClient == null) {
                this.apiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            }
        }
    }

    public synchronized boolean isGpsEnabled() {
        if(locationManager != null)
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        else
            return false;
    }

    public synchronized boolean isNetworkEnabled() {
        if(locationManager != null)
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        else
            return false;
    }

}
