/*
 * Tests StorageActivity's move of the data folder. openStorage starts MainActivity, taps its
 * storage menu entry and builds a StorageActivity from the intent that was started. pick taps a
 * row and waits until a new alert dialog that is not a progress dialog shows up, then returns that
 * dialog's message. The tests check a full move and a restart at the new place, refusals for the
 * current place and for too little room, and the size count over nested folders.
 */
package org.prirerel.mapyourtown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import model.StorageHelper;

@RunWith(RobolectricTestRunner.class)
public class StorageTest
{
	private String folder;
	
	@Before
	public void installTheSampleTown() throws Exception
	{
		folder = SampleData.install();
	}
	
	private static StorageActivity openStorage()
	{
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(MainActivity.MENU_STORAGE);
		// getNextStartedActivity returns the intent from the menu tap, so the storage screen gets
		// exactly what MainActivity sent.
		return Robolectric.buildActivity(StorageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}
	
	/** Taps a row and waits for the message that ends the screen. */
	private static String pick(final StorageActivity storage, final int row) throws InterruptedException
	{
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		storage.storageList.getWrappedList().performItemClick(null, row, row);
		// The loop runs while the latest dialog is unchanged or is a progress dialog, idling the
		// main looper every 20 ms for up to 100 rounds, about 2 s. After that the message of
		// whatever dialog is latest is read.
		for (int i = 0; i < 100 && (ShadowAlertDialog.getLatestAlertDialog() == before
				|| ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
	
	@Test
	public void movesTheDataToTheChosenStorage() throws Exception
	{
		final long mapSize = new File(folder, "town.map").length();
		final StorageActivity storage = openStorage();
		final ListAdapter rows = storage.storageList.getAdapter();
		// Two rows: the current folder, marked "(current)", and external storage, whose path is
		// the move target.
		assertEquals(2, rows.getCount());
		assertEquals(folder + " (current)", ((TextView) rows.getView(0, null, storage.storageList)).getText().toString());
		assertEquals("External storage", ((TextView) storage.storageList.getAdapter().getHeaderView(1, null, storage.storageList)).getText().toString());
		final String target = (String) rows.getItem(1);
		
		assertTrue(pick(storage, 1).startsWith("The data was moved"));
		// The move removes both the map and the address database from the old folder, and the map
		// arrives at the same size.
		assertFalse(new File(folder, "town.map").exists());
		assertFalse(new File(folder, PlaceSearch.ADDRESS_FILE).exists());
		assertEquals(mapSize, new File(target, "town.map").length());
		// The neutral button of the result message closes the storage screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(storage.isFinishing());
		
		// A fresh MainActivity must find the map and the start place in the new folder.
		final MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(target, restarted.getDataFolder());
		assertEquals("town", restarted.currentMap.name);
		assertEquals("Exampleton", restarted.currentPlace.name);
	}
	
	@Test
	public void theCurrentPlaceOrOneWithoutRoomMovesNothing() throws Exception
	{
		final StorageActivity storage = openStorage();
		// Tapping the current folder moves nothing and reports that the data is already there.
		assertEquals("The data is already kept here.", pick(storage, 0));
		// Long.MAX_VALUE stands for more data than any storage can hold, so row 1 is refused. The
		// map stays put and StorageHelper keeps the old path.
		storage.totalSize = Long.MAX_VALUE;
		assertTrue(pick(storage, 1).startsWith("Not enough room"));
		assertTrue(new File(folder, "town.map").exists());
		assertEquals(folder, StorageHelper.getInstance(storage).path);
	}
	
	@Test
	public void totalSizeCountsTheFilesOfTheDataFolderAndItsSubfolders() throws Exception
	{
		// The new folder sits inside the sample folder, so the sample files lie outside it and are
		// not counted.
		final File data = new File(folder, "sized");
		new File(data, "sub").mkdirs();
		Files.write(new File(data, "a").toPath(), new byte[100]);
		Files.write(new File(data, "b").toPath(), new byte[50]);
		Files.write(new File(data, "sub/c").toPath(), new byte[25]);
		StorageHelper.getInstance(RuntimeEnvironment.getApplication()).setPath(data.getPath() + File.separator);
		// 100 + 50 + 25 = 175: the file in the subfolder is counted along with the two at the top
		// level.
		assertEquals(175, openStorage().totalSize);
	}
}
