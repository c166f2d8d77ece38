/*
 * Lets the user pick a storage location for the app's data. On creation it totals the size of
 * everything under the StorageHelper path. It shows the locations in a single-choice list with
 * sticky headers, and hands taps to StorageSelectClickListener along with that path and its File.
 * deleteFile and moveFile work on paths built by joining a directory string and a file name.
 * showMessageDialog shows a message whose OK button closes the activity.
 */
package org.prirerel.mapyourtown;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import util.ResourceLookup;
import util.ResourceLookup.ResourceNotFoundException;
import util.StorageListAdapter;

import model.StorageHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressWarnings("javadoc")
public class StorageActivity extends Activity
{
	StorageHelper storageHelper;
	
	StickyListHeadersListView storageList;
	
	ProgressDialog progressDialog;
	
	/**
	 * The recursive byte total of the storage path, computed once in onCreate.
	 */
	long totalSize = 0;
	
	static void showMessageDialog(final StorageActivity activity, final String message)
	{
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
		dlgBuilder.setMessage(message);
		String confirm = null;
		try
		{
			confirm = activity.getResources().getString(ResourceLookup.getStringId("ok"));
		}
		catch (ResourceNotFoundException e)
		{
			e.printStackTrace();
		}
		// Pressing OK finishes the activity, so any message shown this way also closes the screen.
		dlgBuilder.setNeutralButton(confirm, (dialog, which) -> activity.finish());
		dlgBuilder.create().show();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        try
		{
			this.setContentView(ResourceLookup.getLayoutId("activity_selectstorage"));
		}
		catch (ResourceNotFoundException e)
		{
			e.printStackTrace();
		}
        this.storageHelper = StorageHelper.getInstance(this);
        String path = this.storageHelper.path;
        File file = new File(path);
        this.totalSize = computeSize(file);
        try
		{
			this.storageList = this.findViewById(ResourceLookup.getViewId("oamStorageList"));
		}
		catch (ResourceNotFoundException e)
		{
			e.printStackTrace();
		}
        StorageListAdapter adapter = new StorageListAdapter(this, path);
        this.storageList.setAdapter(adapter);
        this.storageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        this.storageList.setOnItemClickListener(new StorageSelectClickListener(this, path, file));
	}
	
	final void deleteFile(final String path, final String fileName)
	{
		try
		{
			// The path and name are joined with no separator: "/data" with "a.map" gives
			// "/dataa.map", so path must end with one.
			File file = new File(path + fileName);
			file.delete();
		}
		catch(Exception e)
		{
			Log.e("tag", e.getMessage());
		}
	}

	/**
	 * Returns 0 for a path that does not exist, and also for a plain file, since listFiles gives
	 * null for it. Only file lengths are added; directories add nothing themselves.
	 */
	private static long computeSize(final File file)
	{
		long size = 0;
		if(file.exists())
		{
			File[] listFiles = file.listFiles();
			// listFiles() yields null for entries that cannot be listed
			if(listFiles != null)
			{
				for(int i = 0; i < listFiles.length; i++)
				{
					File singleFile = listFiles[i];
					if(singleFile.isDirectory())
					{
						size += computeSize(singleFile);
					}
					else
					{
						size += singleFile.length();
					}
				}
			}
		}
		return size;
	}
	
	/**
	 * Copies in 1024-byte chunks, then deletes the source only after the copy finishes; source and
	 * target need trailing separators. Returns whether the file was moved.
	 */
	final boolean moveFile(String source, String fileName, String target)
	{
			try
			{
				File dir = new File(target);
				// Creates the whole target folder tree first, so that the FileOutputStream can
				// open there.
				if(!dir.exists())
					dir.mkdirs();
				// The try-with-resources block closes both streams before the source file is
				// deleted.
				try (InputStream in = new FileInputStream(source + fileName);
					OutputStream out = new FileOutputStream(target + fileName))
				{
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) != -1)
					{   
						out.write(buf, 0, len);
					}    
					out.flush();
				}
				File file = new File(source + fileName);
				// The result is delete's return value, so a copy that succeeds but whose source
				// cannot be deleted returns false and leaves two copies.
				return file.delete();
			}
			catch(FileNotFoundException e)
			{
				// Errors are logged and fall through to false. A partly written target file may
				// remain.
				Log.e("tag", String.valueOf(e));
			}
			catch(Exception e)
			{
				Log.e("tag", String.valueOf(e));
			}
			return false;
	}
}
