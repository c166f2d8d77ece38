/*
 * Checks that the helper starts on the files folder plus a slash, and that a path set through the
 * shared instance is read back by a fresh helper, as after a restart.
 */
package model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest
{
	@Test
	public void aChosenPathIsKeptForTheNextStart()
	{
		final Application app = RuntimeEnvironment.getApplication();
		assertEquals(app.getFilesDir().getPath() + "/", StorageHelper.getInstance(app).path);
		StorageHelper.getInstance(app).setPath("/sdcard/maps/");
		assertEquals("/sdcard/maps/", new StorageHelper(app).path);
	}
}
