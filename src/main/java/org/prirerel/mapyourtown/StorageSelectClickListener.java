/*
 * Handles a tap in the storage list. It refuses the current folder and any target with less usable
 * space than the activity's total size. Otherwise it shows a progress dialog and moves each plain
 * file of the folder from path to target on a background thread. Target is saved as the data
 * folder only when every move succeeds; the first file that fails ends the loop and is named in
 * the message, which is shown on the UI thread.
 */
package org.prirerel.mapyourtown;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import model.StorageHelper;

/**
 * Moves the files of the data folder to the tapped storage place and keeps it as the new data
 * folder.
 */
class StorageSelectClickListener implements AdapterView.OnItemClickListener
{
	final StorageActivity activity;
	final String path;
	final File file;
	
	StorageSelectClickListener(final StorageActivity activity, final String path, final File file)
	{
		this.activity = activity;
		this.path = path;
		this.file = file;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		final String target = (String) parent.getItemAtPosition(position);
		if (target.equals(path))
		{
			StorageActivity.showMessageDialog(activity, activity.getString(R.string.storage_current));
			return;
		}
		if (new File(target).getUsableSpace() < activity.totalSize)
		{
			// Whole MiB plus one, so a total of 1.5 MiB shows as 2.
			StorageActivity.showMessageDialog(activity, activity.getString(R.string.storage_no_room, activity.totalSize / 1048576 + 1));
			return;
		}
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.storage_moving), true);
		new Thread(() -> {
			String failed = null;
			// Subfolders are skipped, so only plain files are moved.
			for (final File source : file.listFiles())
			{
				if (source.isFile() && !activity.moveFile(path, source.getName(), target))
				{
					failed = source.getName();
					break;
				}
			}
			if (failed == null)
				StorageHelper.getInstance(activity).setPath(target);
			final String message = failed == null ? activity.getString(R.string.storage_moved, target)
					: activity.getString(R.string.storage_move_failed, failed, path, target);
			// The dialog can only be touched on the UI thread, so both dismissing it and the
			// message go through runOnUiThread.
			activity.runOnUiThread(() -> {
				activity.progressDialog.dismiss();
				StorageActivity.showMessageDialog(activity, message);
			});
		}).start();
	}
}
