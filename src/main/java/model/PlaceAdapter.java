package model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each place of the given list by its name; it reads the list itself, not a copy.
 */
public class PlaceAdapter extends ArrayAdapter<Place>
{
	public PlaceAdapter(final Context context, final ArrayList<Place> places)
	{
		super(context, android.R.layout.simple_list_item_1, places);
	}
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		final TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).name);
		return row;
	}
}
