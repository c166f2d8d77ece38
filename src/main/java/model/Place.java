package model;

/**
 * A city, street or house of the address data; code and locality are only set on streets.
 */
public class Place
{
	public long id;
	public String name;
	public String code;
	/** The district a street lies in, "" when none. */
	public String locality;
	public double latitude;
	public double longitude;
}
