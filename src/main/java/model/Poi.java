package model;

/**
 * A point of interest; iconName names its drawable.
 */
public class Poi
{
	public int id;
	public String name;
	public String iconName;
	public double latitude;
	public double longitude;
}
