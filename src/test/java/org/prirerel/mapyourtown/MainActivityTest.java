/*
 * Starts MainActivity under Robolectric, once with the sample town installed and once without.
 * With the town installed it checks the map layer, start position and current place; without it,
 * it checks that a toast appears and no layer is created.
 */
package org.prirerel.mapyourtown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void opensTheMapOfTheDataFolderAtItsStartPosition() throws Exception
	{
		SampleData.install();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		
		// The layer must be on the first layer manager and read from the activity's own map file.
		assertTrue(activity.layerManagers.get(0).getLayers().contains(activity.mapLayer));
		assertEquals(activity.mapFile, activity.mapLayer.getMapDataStore());
		assertEquals("town", activity.currentMap.name);
		final LatLong centre = activity.mapView.getModel().mapViewPosition.getCenter();
		// The start centre (47.0045, 8.0066) and zoom 15 come from the sample data; the tolerance
		// 1e-5 allows for rounding.
		assertEquals(47.0045, centre.latitude, 1e-5);
		assertEquals(8.0066, centre.longitude, 1e-5);
		assertEquals(15, activity.mapView.getModel().mapViewPosition.getZoomLevel());
		assertEquals("Exampleton", activity.currentPlace.name);
	}
	
	@Test
	public void saysSoWhenTheDataFolderHoldsNoMap()
	{
		// SampleData.install is not called here, so the data folder holds no map.
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		
		assertNull(activity.mapLayer);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No map file"));
	}
}
