/*
 * Drives the address dialog of MainActivity under Robolectric with the installed sample data. Each
 * test opens the dialog through the destination menu, picks cities, streets and houses from the
 * search dialogs, and checks the map position, the marker, the history and the state of the
 * dialog. The helpers reach into the latest alert dialog, whose view is a layout holding the text
 * field first and the result list second.
 */
package org.prirerel.mapyourtown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.Layer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import model.HistoryEntry;
import model.Place;

@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest
{
	private MainActivity activity;
	private Dialog address;
	
	@Before
	public void openTheAddressDialog() throws Exception
	{
		// The sample data must be in place before the activity starts, because onCreate loads the
		// map and the areas.
		SampleData.install();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(MainActivity.MENU_DESTINATION);
		// Item 0 of the destination list is the street search, which opens the address dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		address = ShadowDialog.getLatestDialog();
	}
	
	private static void idle()
	{
		// Runs queued main-thread work, such as dismiss handling, before the next step checks the
		// state.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private Button button(final int id)
	{
		return address.findViewById(id);
	}
	
	/** Opens a search dialog with its button and gives its result list. */
	private static ListView open(final Button button)
	{
		button.performClick();
		// Child 1 of the dialog's layout is the result list. Child 0 is the text field that
		// typeInto fills.
		return (ListView) ((LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(1);
	}
	
	private static List<String> names(final ListView list)
	{
		final List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((Place) list.getAdapter().getItem(i)).name);
		return names;
	}
	
	private static void typeInto(final String text)
	{
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
	}
	
	@Test
	public void findsAHouseAndShowsItOnTheMap()
	{
		final Button city = button(R.id.CityButton), street = button(R.id.StreetButton), building = button(R.id.BuildingButton);
		assertEquals("Exampleton", city.getText().toString());
		final ListView cities = open(city);
		assertEquals(List.of("Exampleton", "Millbrook"), names(cities));
		// With three characters the search matches anywhere in a name, and amp occurs only in
		// Exampleton.
		typeInto("amp");
		assertEquals(List.of("Exampleton"), names(cities));
		// Picking a city enables the street button.
		cities.performItemClick(null, 0, 0);
		assertTrue(street.isEnabled());
		
		final ListView streets = open(street);
		// Streets come sorted by name, and a street with a locality shows it in brackets.
		assertEquals(List.of("Church Street", "Main Street", "Market Walk (Market Quarter)"), names(streets));
		streets.performItemClick(null, 1, 0);
		assertEquals("Main Street", street.getText().toString());
		assertTrue(building.isEnabled());
		
		final ListView houses = open(building);
		// The houses are 1, 2 and 4, so index 1 picks house 2.
		assertEquals(List.of("1", "2", "4"), names(houses));
		houses.performItemClick(null, 1, 0);
		button(R.id.ToMapButton).performClick();
		
		// A house is shown at zoom 18, while the other test expects 17 for a street and 12 for a
		// city.
		assertEquals(new MapPosition(new org.mapsforge.core.model.LatLong(47.0036, 8.0077), (byte) 18),
				activity.mapViewPositions.get(0).getMapPosition());
		final Layer marker = activity.layerManagers.get(0).getLayers().get(activity.layerManagers.get(0).getLayers().size() - 1);
		assertTrue(marker instanceof RemovableMarker);
		// The first history entry is this house, named by street and number, with type 1.
		final HistoryEntry entry = activity.history.entries.get(0);
		assertEquals("Main Street, 2", entry.getName());
		assertEquals(1, entry.getType());
		// Tapping the marker must take it off the layers.
		marker.onTap(marker.getPosition(), new Point(100, 100), new Point(100, 100));
		assertFalse(activity.layerManagers.get(0).getLayers().contains(marker));
	}
	
	@Test
	public void aStreetOrACityAloneMovesTheMapThere()
	{
		final Button street = button(R.id.StreetButton);
		// Index 2 is Market Walk, and picking it leaves the building button disabled.
		open(street).performItemClick(null, 2, 0);
		assertFalse(button(R.id.BuildingButton).isEnabled());
		button(R.id.ToMapButton).performClick();
		assertEquals(new MapPosition(new org.mapsforge.core.model.LatLong(47.0070, 8.0095), (byte) 17),
				activity.mapViewPositions.get(0).getMapPosition());
		
		// Clearing the street by hand makes the map button fall back to the city.
		activity.selectedStreet = null;
		button(R.id.ToMapButton).performClick();
		assertEquals(new MapPosition(new org.mapsforge.core.model.LatLong(47.0047, 8.0060), (byte) 12),
				activity.mapViewPositions.get(0).getMapPosition());
		// History keeps the order of the two moves: the street first, then the city.
		assertEquals(List.of("Market Walk (Market Quarter)", "Exampleton"),
				List.of(activity.history.entries.get(0).getName(), activity.history.entries.get(1).getName()));
	}
	
	@Test
	public void everySearchDialogOpensAgainAfterEachWayOfClosingIt()
	{
		// A street must be chosen first so that the building button is enabled.
		open(button(R.id.StreetButton)).performItemClick(null, 1, 0);
		// Each button is tried with three ways of closing its dialog: cancel, the negative button
		// and picking a row. After each one the button must open a new dialog.
		for (final int id : new int[] {R.id.CityButton, R.id.StreetButton, R.id.BuildingButton})
		{
			final Button button = button(id);
			open(button);
			final AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
			first.cancel();
			idle();
			open(button);
			final AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(first, second);
			second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			final ListView list = open(button);
			final AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(second, third);
			list.performItemClick(null, 0, 0);
			open(button);
			assertNotSame(third, ShadowAlertDialog.getLatestAlertDialog());
			ShadowAlertDialog.getLatestAlertDialog().cancel();
			idle();
		}
	}
	
	@Test
	public void eachResetClearsItsLevelAndTheOnesBelow()
	{
		open(button(R.id.StreetButton)).performItemClick(null, 1, 0);
		open(button(R.id.BuildingButton)).performItemClick(null, 0, 0);
		
		// Each reset clears its own level and the levels below it, and keeps the levels above.
		address.findViewById(R.id.ResetBuilding).performClick();
		assertNull(activity.selectedBuilding);
		assertEquals("Main Street", activity.selectedStreet.name);
		assertTrue(button(R.id.BuildingButton).isEnabled());
		
		address.findViewById(R.id.ResetStreet).performClick();
		assertNull(activity.selectedStreet);
		assertEquals("Exampleton", activity.selectedCity.name);
		assertFalse(button(R.id.BuildingButton).isEnabled());
		
		address.findViewById(R.id.ResetCity).performClick();
		assertNull(activity.selectedCity);
		assertFalse(button(R.id.StreetButton).isEnabled());
		// With no city, the map button is hidden but still keeps its space in the layout.
		assertEquals(View.INVISIBLE, button(R.id.ToMapButton).getVisibility());
		
		open(button(R.id.CityButton)).performItemClick(null, 1, 0);
		open(button(R.id.StreetButton)).performItemClick(null, 0, 0);
		assertEquals("Mill Lane", activity.selectedStreet.name);
		// Cancel drops every choice and closes the dialog, even after a new city and street were
		// picked.
		button(R.id.CancelButton).performClick();
		idle();
		assertNull(activity.selectedCity);
		assertNull(activity.selectedStreet);
		assertFalse(address.isShowing());
		assertFalse(activity.addressDialogOpen);
	}
}
