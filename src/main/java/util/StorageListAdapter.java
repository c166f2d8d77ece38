/*
 * Builds its path list once in the constructor: the internal files folder first, then each mounted
 * external files folder, each with a separator added. getView marks the row equal to the current
 * path with the current_storage text. The sticky header list groups rows by getHeaderId, so
 * position 0 forms the internal group and every later position the external one.
 */
package util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.prirerel.mapyourtown.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The storage places the device offers the app, each a data folder path ending with a separator:
 * the internal one first, then each external one, under a header each, the current path marked.
 */
public class StorageListAdapter extends BaseAdapter implements StickyListHeadersAdapter
{
	private final Context context;
	private final String path;
	private final ArrayList<String> paths = new ArrayList<>();
	
	public StorageListAdapter(final Context context, final String path)
	{
		this.context = context;
		this.path = path;
		// Internal must come first, because getHeaderId treats position 0 as internal.
		this.paths.add(context.getFilesDir().getPath() + File.separator);
		for (final File dir : context.getExternalFilesDirs(null))
		{
			// null for a storage that is not mounted now
			if (dir != null)
				this.paths.add(dir.getPath() + File.separator);
		}
	}
	
	@Override
	public int getCount()
	{
		return paths.size();
	}
	
	@Override
	public String getItem(final int position)
	{
		return paths.get(position);
	}
	
	@Override
	public long getItemId(final int position)
	{
		// The position serves as the id; the list does not change after construction.
		return position;
	}
	
	private TextView row(final View convertView, final ViewGroup parent)
	{
		// Rows and headers share the same simple layout, so a recycled view is reused as it is.
		return convertView != null ? (TextView) convertView
				: (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
	}
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		final TextView row = row(convertView, parent);
		final String place = paths.get(position);
		// This is an exact string match, so the stored path must end with a separator like these
		// entries to be marked.
		row.setText(place.equals(path) ? context.getString(R.string.current_storage, place) : place);
		return row;
	}
	
	@Override
	public View getHeaderView(final int position, final View convertView, final ViewGroup parent)
	{
		final TextView header = row(convertView, parent);
		header.setBackgroundColor(Color.LTGRAY);
		header.setText(getHeaderId(position) == 0 ? R.string.internal_storage : R.string.external_storage);
		return header;
	}
	
	@Override
	public long getHeaderId(final int position)
	{
		// Two groups only: 0 for internal and 1 for every external folder.
		return position == 0 ? 0 : 1;
	}
}
