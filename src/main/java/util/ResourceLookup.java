/*
 * Finds a resource id by name through reflection on the nested R classes. Each public getter
 * passes its class to lookup, which reads the static int field of that name.
 */
package util;

import org.prirerel.mapyourtown.R;

/**
 * Resolves a resource name to its id in the generated R classes of the app.
 */
public final class ResourceLookup
{
	/**
	 * Thrown when R holds no resource of that type under that name.
	 */
	public static class ResourceNotFoundException extends Exception
	{
		ResourceNotFoundException(final String message, final Throwable cause)
		{
			super(message, cause);
		}
	}
	
	private ResourceLookup()
	{
	}
	
	private static int lookup(final Class<?> type, final String name) throws ResourceNotFoundException
	{
		try
		{
			// null serves as the receiver because R fields are static.
			return type.getField(name).getInt(null);
		}
		catch (ReflectiveOperationException e)
		{
			// The message is the type and the name, as in string/title, and the reflection error
			// is kept as the cause.
			throw new ResourceNotFoundException(type.getSimpleName() + "/" + name, e);
		}
	}
	
	public static int getStringId(final String name) throws ResourceNotFoundException
	{
		return lookup(R.string.class, name);
	}
	
	public static int getLayoutId(final String name) throws ResourceNotFoundException
	{
		return lookup(R.layout.class, name);
	}
	
	public static int getViewId(final String name) throws ResourceNotFoundException
	{
		return lookup(R.id.class, name);
	}
	
	public static int getColorId(final String name) throws ResourceNotFoundException
	{
		return lookup(R.color.class, name);
	}
	
	public static int getAttrId(final String name) throws ResourceNotFoundException
	{
		return lookup(R.attr.class, name);
	}
	
	public static int getDrawableId(final String name) throws ResourceNotFoundException
	{
		return lookup(R.drawable.class, name);
	}
}
