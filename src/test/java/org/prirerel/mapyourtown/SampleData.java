/*
 * Copies the sample town into a data folder for tests: town.map as is, and the address database
 * built by running the address.sql test resource. The SQL script is split into single statements.
 * Without an argument the folder is StorageHelper's current path for the application, and that
 * path is returned so callers can build file paths from it.
 */
package org.prirerel.mapyourtown;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;

import model.StorageHelper;

/**
 * The sample town: town.map and the address data that address.sql describes.
 */
final class SampleData
{
	private SampleData()
	{
	}
	
	/** Puts the sample town into the app's data folder and gives that folder. */
	static String install() throws IOException
	{
		final String folder = StorageHelper.getInstance(RuntimeEnvironment.getApplication()).path;
		install(folder);
		return folder;
	}
	
	static void install(final String folder) throws IOException
	{
		// The mkdirs result is ignored; a folder that already exists is fine.
		new File(folder).mkdirs();
		try (InputStream map = SampleData.class.getResourceAsStream("/town/town.map"))
		{
			// REPLACE_EXISTING lets a second install in the same run overwrite the map.
			Files.copy(map, new File(folder, "town.map").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		final String sql;
		try (InputStream script = SampleData.class.getResourceAsStream("/town/address.sql"))
		{
			sql = new String(script.readAllBytes(), StandardCharsets.UTF_8);
		}
		try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(folder, PlaceSearch.ADDRESS_FILE), null))
		{
			// Comments from "--" to the end of a line are removed, then the text is split at ";".
			// The script must therefore hold neither sequence inside a string literal. Blank
			// pieces, such as the text after the last ";", are skipped.
			for (final String statement : sql.replaceAll("--.*", "").split(";"))
			{
				if (!statement.isBlank())
					db.execSQL(statement);
			}
		}
	}
}
