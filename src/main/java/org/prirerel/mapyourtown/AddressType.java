package org.prirerel.mapyourtown;

/**
 * The level of a place in the address data; a city's parent is the area, a street's the city and a
 * house's the street.
 */
enum AddressType
{
	City, Street, House
}
