package org.prirerel.mapyourtown;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of README: an example, not a test. It starts MainActivity on the sample town
 * with a GPS fix at the town hall, waits until the tiles are drawn, saves a screenshot of the window
 * to target/screenshot.png and prints its path and the map's centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		SampleData.install();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(47.0052);
		fix.setLongitude(8.0074);
		fix.setAccuracy(8);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
		
		final View window = activity.getWindow().getDecorView();
		Bitmap shot = null;
		// Tiles render on worker threads: draw until two pictures a while apart are the same.
		for (int i = 0; i < 50; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(200);
			final Bitmap next = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(next));
			final boolean settled = i >= 5 && next.sameAs(shot);
			shot = next;
			if (settled)
				break;
		}
		final File file = new File("target/screenshot.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
		System.out.println("Map centre: " + activity.mapView.getModel().mapViewPosition.getCenter());
		System.out.println("GPS panel: " + activity.overlay.getText());
	}
}
