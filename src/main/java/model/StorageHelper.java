package model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Keeps the data folder (maps, address and POI data) across restarts; it starts on the app's own
 * files folder.
 */
public class StorageHelper
{
	private static StorageHelper instance;
	
	private final Context context;
	private final SharedPreferences preferences;
	/** The data folder, ending with a separator. */
	public String path;
	
	StorageHelper(final Context context)
	{
		this.context = context;
		this.preferences = context.getSharedPreferences("storage", Context.MODE_PRIVATE);
		this.path = preferences.getString("path", context.getFilesDir().getPath() + File.separator);
	}
	
	/**
	 * The one instance of the running application.
	 */
	public static synchronized StorageHelper getInstance(final Context context)
	{
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new StorageHelper(context.getApplicationContext());
		return instance;
	}
	
	public void setPath(final String path)
	{
		this.path = path;
		preferences.edit().putString("path", path).apply();
	}
}
