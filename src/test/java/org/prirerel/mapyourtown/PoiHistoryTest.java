/*
 * Drives MainActivity's destination menu through Robolectric dialogs. choose starts a new
 * activity, opens the menu and taps one entry. rows reads the list of whatever alert dialog opened
 * last. The tests cover a POI dialog in two languages, a label that names no POI, and the history
 * that an earlier activity leaves behind for a later one.
 */
package org.prirerel.mapyourtown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PoiHistoryTest
{
	/**
	 * Positions of the entries in the destination menu, as clickOnItem counts them.
	 */
	private static final int ADDRESS = 0, POI = 1, HISTORY = 2;
	
	@Before
	public void installTheSampleTown() throws Exception
	{
		SampleData.install();
	}
	
	/** Starts a MainActivity and picks a choice of its destination menu. */
	private static MainActivity choose(final int choice)
	{
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(MainActivity.MENU_DESTINATION);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		return activity;
	}
	
	private static List<String> rows()
	{
		// Reads the latest alert dialog, so call it while the dialog under test is the newest one.
		final ListAdapter adapter = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		final List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.getItem(i).toString());
		return rows;
	}
	
	private static LatLong centre(final MainActivity activity)
	{
		return activity.mapViewPositions.get(0).getCenter();
	}
	
	@Test
	public void aTappedPoiMovesTheMapToIt()
	{
		final MainActivity activity = choose(POI);
		// The POIs are listed by name; position 2 is "Town Hall", and tapping it centres the map
		// on its point.
		assertEquals(List.of("Corner Cafe", "St. Example church", "Town Hall", "Town Park"), rows());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(new LatLong(47.0052, 8.0074), centre(activity));
	}
	
	@Test
	@Config(qualifiers = "de")
	public void poisAreListedInTheDeviceLanguage()
	{
		choose(POI);
		// Under the German qualifier the names are translated and sorted anew. "Corner Cafe" has
		// no translation and keeps its English name.
		assertEquals(List.of("Corner Cafe", "Kirche St. Example", "Rathaus", "Stadtpark"), rows());
	}
	
	@Test
	public void aLabelOfNoPoiSelectsNothing()
	{
		final MainActivity activity = choose(POI);
		final LatLong start = centre(activity);
		final AlertDialog poiDialog = ShadowAlertDialog.getLatestAlertDialog();
		// A listener whose only label, "Nowhere", matches no POI; tapping it must leave the centre
		// where it was.
		new PoiItemClickListener(new DestinationPicker(activity, new String[0]), new String[] {"Nowhere"}).onClick(poiDialog, 0);
		assertEquals(start, centre(activity));
	}
	
	@Test
	public void theHistoryOfAnEarlierStartMovesTheMapToAnEntry()
	{
		choose(ADDRESS);
		// Showing the address on the map stores a history entry that a later activity in the same
		// test can read.
		ShadowDialog.getLatestDialog().findViewById(R.id.ToMapButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		
		final MainActivity restarted = choose(HISTORY);
		final List<String> rows = rows();
		assertEquals(1, rows.size());
		// One entry: the place name, then a second line.
		assertTrue(rows.get(0).startsWith("Exampleton\n20"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(new LatLong(47.0047, 8.0060), centre(restarted));
	}
}
