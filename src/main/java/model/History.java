package model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The places shown on the map, oldest first, kept in the app's own preferences: one line an entry,
 * its type, date, latitude, longitude and name separated by tabs.
 */
public class History
{
	private static final String KEY = "entries";
	
	public final ArrayList<HistoryEntry> entries = new ArrayList<>();
	
	public History(final Context context)
	{
		for (final String line : preferences(context).getString(KEY, "").split("\n"))
		{
			if (line.isEmpty())
				continue;
			final String[] fields = line.split("\t", 5);
			final HistoryEntry entry = new HistoryEntry();
			entry.setType(Integer.parseInt(fields[0]));
			entry.setDate(fields[1]);
			entry.setLatitude(Double.parseDouble(fields[2]));
			entry.setLongitude(Double.parseDouble(fields[3]));
			entry.setName(fields[4]);
			entries.add(entry);
		}
	}
	
	private static SharedPreferences preferences(final Context context)
	{
		return context.getSharedPreferences("history", Context.MODE_PRIVATE);
	}
	
	public void addEntry(final Context context, final HistoryEntry entry)
	{
		entries.add(entry);
		final StringBuilder lines = new StringBuilder();
		for (final HistoryEntry e : entries)
		{
			lines.append(e.getType()).append('\t').append(e.getDate()).append('\t').append(e.getLatitude())
					.append('\t').append(e.getLongitude()).append('\t').append(e.getName()).append('\n');
		}
		preferences(context).edit().putString(KEY, lines.toString()).apply();
	}
}
