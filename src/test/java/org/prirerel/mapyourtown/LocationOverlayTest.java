/*
 * Tests the location overlay of MainActivity under Robolectric. Each test installs the sample
 * town, grants fine location, enables the network provider and starts the activity. It then feeds
 * fixes and satellite status through the shadow location manager, or calls the overlay directly.
 * After each simulated update the main looper is idled so the posted callbacks run before the
 * asserts. Private overlay fields are read or set by reflection. Map animation is awaited by
 * polling the centre of the first map view position until it stops moving.
 */
package org.prirerel.mapyourtown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.layer.overlay.Circle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationOverlayTest
{
	/**
	 * Kept so a test can drive later lifecycle steps, such as pause, on the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private LocationOverlay overlay;
	/**
	 * Shadow of the activity's LocationManager, used both to push fixes and GNSS status and to
	 * inspect which listeners are registered on which provider.
	 */
	private ShadowLocationManager locationManager;
	
	@Before
	public void startOnTheSampleTown() throws Exception
	{
		SampleData.install();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// With the network provider enabled as well, disabling GPS later still leaves one provider
		// for the overlay to register on again.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// setup() takes the activity through create, start and resume, so the overlay is already
		// listening when the test body starts.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		overlay = activity.locationOverlay;
		locationManager = shadowOf(activity.getSystemService(LocationManager.class));
	}
	
	/**
	 * Sets only provider, position, accuracy and time; the tests' choices between fixes rest on
	 * the time and accuracy given here.
	 */
	private static Location fix(final String provider, final double latitude, final double longitude, final float accuracy, final long time)
	{
		final Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		location.setTime(time);
		return location;
	}
	
	/**
	 * Throws NoSuchFieldException if the named field is renamed in LocationOverlay, so such a
	 * rename breaks these tests.
	 */
	private Object field(final String name) throws ReflectiveOperationException
	{
		final Field field = LocationOverlay.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(overlay);
	}
	
	private LatLong centreAfterAnimation() throws InterruptedException
	{
		// animationInProgress tells only of zooming: wait until the centre stays put
		LatLong centre = null;
		// The first round compares against null, so at least one sample is always taken. The loop
		// ends when a sample equals the one read 100 ms before, or after 40 rounds, about 4 s. In
		// the second case it returns the last sample even if the map is still moving.
		for (int i = 0; i < 40 && !activity.mapViewPositions.get(0).getCenter().equals(centre); i++)
		{
			centre = activity.mapViewPositions.get(0).getCenter();
			Thread.sleep(100);
		}
		return centre;
	}
	
	@Test
	public void showsTheGpsFixOnTheMapAndInThePanel() throws Exception
	{
		assertTrue(activity.layerManagers.get(0).getLayers().contains(overlay));
		final Location location = fix(LocationManager.GPS_PROVIDER, 47.0030, 8.0100, 12.5f, System.currentTimeMillis());
		location.setBearing(90);
		location.setSpeed(2.5f);
		locationManager.simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
		
		final LatLong point = new LatLong(47.0030, 8.0100);
		final RotatingMarker marker = (RotatingMarker) field("positionMarker");
		assertEquals(point, marker.markerPosition);
		// A bearing of 90 is expected to show as a marker rotation of 45.
		assertEquals(45f, marker.rotation, 0f);
		final Circle circle = (Circle) field("accuracyCircle");
		assertEquals(point, circle.getPosition());
		assertEquals(12.5f, circle.getRadius(), 0f);
		assertEquals(point.latitude, centreAfterAnimation().latitude, 1e-5);
		// 2.5 m/s × 3.6 = 9 km/h.
		assertEquals(9, overlay.getSpeedKmh());
		// No GNSS status has been simulated yet, so the panel shows no fix and 0/0 satellites even
		// though a location arrived; only the speed comes from the fix.
		assertEquals("No GPS fix · 0/0 satellites · 9 km/h", activity.overlay.getText().toString());
		
		// A newer but less accurate network fix is filtered out; one over 60 s newer is taken, and
		// its accuracy of 300 draws a radius of 40.
		locationManager.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 47.0060, 8.0060, 300f, location.getTime() + 1000));
		// This fix is only 1 s newer and much less accurate, so marker and circle must keep the
		// GPS values.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(point, marker.markerPosition);
		assertEquals(12.5f, circle.getRadius(), 0f);
		locationManager.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 47.0060, 8.0060, 300f, location.getTime() + 61000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new LatLong(47.0060, 8.0060), marker.markerPosition);
		assertEquals(40f, circle.getRadius(), 0f);
	}
	
	@Test
	public void disablingAProviderRegistersTheEnabledOnesAgain()
	{
		// With the permission granted before setup, the overlay is registered on the GPS provider
		// from the start.
		assertTrue(locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(overlay));
		// Cleared so the later check proves the panel is rewritten when a provider changes.
		activity.overlay.setText("");
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		
		assertFalse(locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(overlay));
		assertTrue(locationManager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(overlay));
		assertTrue(activity.overlay.getText().toString().startsWith("No GPS fix"));
	}
	
	@Test
	public void centresOnTheFirstFixInsideTheMapWithAccuracyUnder25() throws Exception
	{
		final LatLong start = activity.mapViewPositions.get(0).getCenter();
		// Accuracy 5 is good, but latitude 46.9 lies about 0.1° south of the town, so the centre
		// must stay where it started.
		overlay.onLocationChanged(fix(LocationManager.GPS_PROVIDER, 46.9000, 8.0100, 5f, 1000));
		assertEquals(start, centreAfterAnimation());
		// After startLocating(true), a fix inside the town with accuracy exactly 25 still must not
		// move the map, so the limit is strictly below 25.
		overlay.startLocating(true);
		overlay.onLocationChanged(fix(LocationManager.GPS_PROVIDER, 47.0030, 8.0100, 25f, 2000));
		assertEquals(start, centreAfterAnimation());
	}
	
	@Test
	public void choosesTheBetterLocation()
	{
		final Location best = fix(LocationManager.GPS_PROVIDER, 47.0030, 8.0100, 5f, 100000);
		final Location muchNewerWorse = fix(LocationManager.GPS_PROVIDER, 47.0031, 8.0100, 500f, 160001);
		final Location muchOlderBetter = fix(LocationManager.GPS_PROVIDER, 47.0032, 8.0100, 1f, 39999);
		final Location newerWorseOtherProvider = fix(LocationManager.NETWORK_PROVIDER, 47.0033, 8.0100, 20f, 110000);
		final Location newerWorseSameProvider = fix(LocationManager.GPS_PROVIDER, 47.0034, 8.0100, 20f, 110000);
		
		// 160001 − 100000 = 60001 ms newer, just over a minute, so it wins despite accuracy 500
		// against 5.
		assertSame(muchNewerWorse, overlay.chooseBetterLocation(muchNewerWorse, best));
		// 100000 − 39999 = 60001 ms older, so it loses despite accuracy 1.
		assertSame(best, overlay.chooseBetterLocation(muchOlderBetter, best));
		// 10 s newer but accuracy 20 against 5: it loses when the provider differs and wins when
		// the provider is the same.
		assertSame(best, overlay.chooseBetterLocation(newerWorseOtherProvider, best));
		assertSame(newerWorseSameProvider, overlay.chooseBetterLocation(newerWorseSameProvider, best));
	}
	
	@Test
	public void fixStatusFollowsTheSatellitesAndTheAccuracyBands()
	{
		assertEquals("No GPS fix", overlay.getFixStatus());
		final GnssStatus.Builder satellites = new GnssStatus.Builder();
		// The eighth argument of addSatellite is usedInFix, true only for svid 1 to 4, so 4 of the
		// 5 satellites count as used.
		for (int svid = 1; svid <= 5; svid++)
			satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30, 45, 90, true, true, svid <= 4, false, 0, false, 0);
		locationManager.simulateGnssStatus(satellites.build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, overlay.getUsedSatelliteCount());
		assertEquals(5, overlay.getSatelliteCount());
		
		final String[] expected = {"Good", "Fair", "Bad", "Unusable"};
		// Fixes are 1000000 ms apart, so each one replaces the previous. 10 reads Good, 30 Fair,
		// 100 Bad and 100.5 Unusable, which puts the Bad band's upper edge at 100.
		final float[] accuracies = {10f, 30f, 100f, 100.5f};
		for (int i = 0; i < expected.length; i++)
		{
			overlay.onLocationChanged(fix(LocationManager.GPS_PROVIDER, 47.0030, 8.0100, accuracies[i], 1000000L * (i + 1)));
			assertEquals(expected[i], overlay.getFixStatus());
		}
		// the fix is lost again
		satellites.clearSatellites().addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 45, 90, true, true, false, false, 0, false, 0);
		// A single satellite that is not used in the fix brings the status back to no fix.
		locationManager.simulateGnssStatus(satellites.build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No GPS fix", overlay.getFixStatus());
	}
	
	@Test
	public void pauseStopsThePlatformUpdatesBesideAFusedClientAndOnDestroyReleasesTheSatellites() throws Exception
	{
		final Field apiClient = LocationOverlay.class.getDeclaredField("apiClient");
		apiClient.setAccessible(true);
		// The client is built but never connected; it only makes the overlay take its fused-client
		// branch on pause.
		apiClient.set(overlay, new GoogleApiClient.Builder(activity).addApi(LocationServices.API).build());
		controller.pause();
		// Even with a fused client present, pause must remove the overlay from every platform
		// provider.
		assertFalse(locationManager.getLocationUpdateListeners().contains(overlay));
		
		// MainActivity.onDestroy's MapView.destroyAll calls this, then waits for a frame that no
		// test draws
		overlay.onDestroy();
		final GnssStatus.Builder satellites = new GnssStatus.Builder();
		satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 45, 90, true, true, true, false, 0, false, 0);
		// After onDestroy a new GNSS status must leave the satellite count at 0, showing the
		// status callback was dropped.
		locationManager.simulateGnssStatus(satellites.build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, overlay.getSatelliteCount());
	}
}
