package org.prirerel.mapyourtown;

/**
 * How PlaceSearch.search matches the typed text against the names.
 */
enum SearchMode
{
	/** The first 50 names that begin with the text: the list shown before typing. */
	First50,
	/** Every name that begins with the text: for input shorter than two characters. */
	ByOneLetter,
	/** Every name that holds the text anywhere: for two or more characters. */
	All
}
