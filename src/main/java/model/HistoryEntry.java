/*
 * Holds one place shown on the map as plain fields, each with a getter and setter. History fills
 * one entry from each stored line and writes the entries back in the order type, date, latitude,
 * longitude, name.
 */
package model;

/**
 * A place that was shown on the map, with the time it was shown.
 */
public class HistoryEntry
{
	private String name;
	private double latitude;
	private double longitude;
	/**
	 * Kept as text and stored and read back unchanged. It is shown under the name in the history
	 * list.
	 */
	private String date;
	private int type;
	
	public String getName()
	{
		return name;
	}
	
	public void setName(final String name)
	{
		this.name = name;
	}
	
	public double getLatitude()
	{
		return latitude;
	}
	
	public void setLatitude(final double latitude)
	{
		this.latitude = latitude;
	}
	
	public double getLongitude()
	{
		return longitude;
	}
	
	public void setLongitude(final double longitude)
	{
		this.longitude = longitude;
	}
	
	public String getDate()
	{
		return date;
	}
	
	public void setDate(final String date)
	{
		this.date = date;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setType(final int type)
	{
		this.type = type;
	}
}
