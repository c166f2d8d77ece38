/*
 * Runs the static queries of PlaceSearch against the sample address database. Street searches go
 * through a helper that keeps only the names, in result order. Search modes, the first-50 limit,
 * house and street-code lookups and a missing folder are checked.
 */
package org.prirerel.mapyourtown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.Place;

@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest
{
	private String folder;
	private String file;
	
	@Before
	public void installTheSampleTown() throws Exception
	{
		folder = SampleData.install();
		// The folder and the file name are joined by plain concatenation, so the folder path must
		// end in a separator.
		file = folder + PlaceSearch.ADDRESS_FILE;
	}
	
	/**
	 * Always searches streets of the map "town" under the parent with id cityId.
	 */
	private List<String> streets(final SearchMode mode, final long cityId, final String text)
	{
		final List<String> names = new ArrayList<>();
		for (final Place place : PlaceSearch.search(RuntimeEnvironment.getApplication(), file, "town", AddressType.Street, mode, cityId, text))
			names.add(place.name);
		return names;
	}
	
	@Test
	public void modesMatchTheStartOrAnyPartOfTheNamesUnderTheParent()
	{
		// ByOneLetter matches only the start of a name, ignoring case: "m" and "M" both hit.
		// "reet" matches inside names only in All mode. Parent 2 and parent 3 hold different
		// streets. A map name with no rows gives an empty list, not an error.
		assertEquals(List.of("Main Street", "Market Walk"), streets(SearchMode.ByOneLetter, 2, "m"));
		assertEquals(List.of("Mill Lane"), streets(SearchMode.ByOneLetter, 3, "M"));
		assertEquals(List.of(), streets(SearchMode.ByOneLetter, 2, "reet"));
		assertEquals(List.of("Church Street", "Main Street"), streets(SearchMode.All, 2, "reet"));
		assertEquals(List.of(), PlaceSearch.search(RuntimeEnvironment.getApplication(), file, "other", AddressType.Street,
				SearchMode.All, 2, ""));
	}
	
	@Test
	public void first50ListsTheFirst50ByName()
	{
		// Adds 60 streets, "Lane 00" to "Lane 59", under parent 3, which already holds "Mill
		// Lane", making 61 in all.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READWRITE))
		{
			for (int i = 0; i < 60; i++)
				db.execSQL("INSERT INTO place (type, parent, map, name) VALUES ('Street', 3, 'town', ?)", new Object[] {String.format("Lane %02d", i)});
		}
		// First50 sorts by name and cuts at 50: "Lane 00" to "Lane 49". "Mill Lane" sorts after
		// every "Lane" name, so it is left out.
		final List<String> first = streets(SearchMode.First50, 3, "");
		assertEquals(50, first.size());
		assertEquals("Lane 00", first.get(0));
		assertEquals("Lane 49", first.get(49));
		assertEquals(61, streets(SearchMode.ByOneLetter, 3, "").size());
	}
	
	@Test
	public void housesAndStreetCodesAreFoundWhereTheyAre()
	{
		// hasHouses takes the database file, while streetExists and findCities take the folder.
		assertTrue(PlaceSearch.hasHouses(file, "town", 10));
		assertFalse(PlaceSearch.hasHouses(file, "town", 12));
		assertTrue(PlaceSearch.streetExists(folder, 1, "2001"));
		assertFalse(PlaceSearch.streetExists(folder, 2, "2001"));
		assertFalse(PlaceSearch.streetExists(folder, 1, "9999"));
		// A folder that does not exist yields an empty list rather than an exception.
		assertEquals(List.of(), PlaceSearch.findCities(new File(folder, "missing").getPath() + File.separator, 1));
	}
}
