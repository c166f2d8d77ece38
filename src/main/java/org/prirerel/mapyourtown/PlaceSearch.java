package org.prirerel.mapyourtown;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Function;

import model.Place;
import model.Poi;

/**
 * Reads the address and POI data of the data folder, the SQLite file ADDRESS_FILE (its tables are
 * described in README.md). A folder without that file has no places.
 */
final class PlaceSearch
{
	static final String ADDRESS_FILE = "address.db";
	
	private static final String PLACE_COLUMNS = "id, name, code, locality, latitude, longitude";
	
	private PlaceSearch()
	{
	}
	
	/**
	 * The places of one type under parentId on the named map, by name, whose names match text as
	 * the mode says.
	 */
	static ArrayList<Place> search(final Context context, final String addressFile, final String mapName,
			final AddressType type, final SearchMode mode, final long parentId, final String text)
	{
		final String pattern = (mode == SearchMode.All ? "%" : "") + text + "%";
		return places(addressFile, "SELECT " + PLACE_COLUMNS + " FROM place WHERE map = ? AND type = ? AND parent = ?"
				+ " AND name LIKE ? ORDER BY name" + (mode == SearchMode.First50 ? " LIMIT 50" : ""),
				mapName, type.name(), String.valueOf(parentId), pattern);
	}
	
	/**
	 * The cities of a place by name; placeId 0 gives the areas, the places at the top.
	 */
	static ArrayList<Place> findCities(final String dataFolder, final long placeId)
	{
		return places(dataFolder + ADDRESS_FILE, "SELECT " + PLACE_COLUMNS
				+ " FROM place WHERE type = 'City' AND parent = ? ORDER BY name", String.valueOf(placeId));
	}
	
	/**
	 * Whether a street with that code lies in a city of the area.
	 */
	static boolean streetExists(final String dataFolder, final long areaId, final String streetCode)
	{
		return !places(dataFolder + ADDRESS_FILE, "SELECT s.id, s.name, s.code, s.locality, s.latitude, s.longitude"
				+ " FROM place s JOIN place c ON s.parent = c.id WHERE s.type = 'Street' AND s.code = ? AND c.parent = ?",
				streetCode, String.valueOf(areaId)).isEmpty();
	}
	
	static boolean hasHouses(final String addressFile, final String mapName, final long streetId)
	{
		return !places(addressFile, "SELECT " + PLACE_COLUMNS + " FROM place WHERE map = ? AND type = 'House'"
				+ " AND parent = ? LIMIT 1", mapName, String.valueOf(streetId)).isEmpty();
	}
	
	/**
	 * The POIs of a place by name, each named in the given language where the data has that name
	 * and by its default name otherwise.
	 */
	static ArrayList<Poi> loadPois(final String dataFolder, final long placeId, final String language)
	{
		return query(dataFolder + ADDRESS_FILE, "SELECT p.id, COALESCE(n.name, p.name) AS label, p.icon, p.latitude, p.longitude"
				+ " FROM poi p LEFT JOIN poi_name n ON n.poi = p.id AND n.language = ? WHERE p.place = ? ORDER BY label",
				cursor -> {
					final Poi poi = new Poi();
					poi.id = cursor.getInt(0);
					poi.name = cursor.getString(1);
					poi.iconName = cursor.getString(2);
					poi.latitude = cursor.getDouble(3);
					poi.longitude = cursor.getDouble(4);
					return poi;
				}, language, String.valueOf(placeId));
	}
	
	private static ArrayList<Place> places(final String file, final String sql, final String... args)
	{
		return query(file, sql, cursor -> {
			final Place place = new Place();
			place.id = cursor.getLong(0);
			place.name = cursor.getString(1);
			place.code = cursor.getString(2);
			place.locality = cursor.getString(3);
			place.latitude = cursor.getDouble(4);
			place.longitude = cursor.getDouble(5);
			return place;
		}, args);
	}
	
	/**
	 * One entry a row of the query, none when the file is missing.
	 */
	private static <T> ArrayList<T> query(final String file, final String sql, final Function<Cursor, T> row, final String... args)
	{
		final ArrayList<T> rows = new ArrayList<>();
		if (!new File(file).exists())
			return rows;
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY);
				Cursor cursor = db.rawQuery(sql, args))
		{
			while (cursor.moveToNext())
				rows.add(row.apply(cursor));
		}
		return rows;
	}
}
