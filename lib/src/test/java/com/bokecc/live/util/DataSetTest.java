/*
 * Runs DataSet and DownloadService under Robolectric. Records are saved and reloaded per user
 * name, a queued package is downloaded from a local file and unzipped, and removing a record
 * deletes its files. An unreadable package ends in another status until the file is replaced and
 * the download reset. Each test starts with DataSet set up for user1.
 */
package com.bokecc.live.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.os.Looper;

import com.bokecc.live.DownloadService;
import com.bokecc.live.manage.DownloaderWrapper;
import com.bokecc.live.pojo.LiveCache;
import com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
public class DataSetTest {

	private Application app;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		DataSet.init(app, "user1");
	}

	private LiveCache room(String roomId, File pkg)
	{
		// The record is built from JSON with a file URI as its package address; with live id 7 the
		// map key is 7_ plus the room id, such as 7_r1.
		LiveCache cache = new Gson().fromJson("{\"roomId\":\"" + roomId + "\",\"roomName\":\"Room " + roomId
				+ "\",\"offlinePackageUrl\":\"" + pkg.toURI() + "\"}", LiveCache.class);
		cache.setLiveId("7");
		return cache;
	}

	private File zip(String entry, String text) throws Exception
	{
		File file = File.createTempFile("pkg", ".zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry(entry));
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	/** Runs the service's ticks until the download reaches the status, or fails the test. */
	private void runUntil(DownloaderWrapper wrapper, int status) throws Exception
	{
		// Each call builds and starts the service anew. The loop then gives worker threads 50 ms
		// of real time and moves the main looper on by one second per round, for at most 100
		// rounds.
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		for (int i = 0; i < 100 && wrapper.getStatus() != status; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(status, wrapper.getStatus());
	}

	@Test
	public void recordsAreStoredPerUserAndPausedWhenTheUserChanges() throws Exception
	{
		DataSet.addDownloadInfo(room("r1", zip("a.txt", "a")));
		DownloaderWrapper wrapper = DataSet.getDownloadWrapperMap().get("7_r1");
		assertEquals(100, wrapper.getStatus());
		// A status of 200 is saved; after switching to user2 and back the record reads as 300,
		// while its name and room id are kept.
		wrapper.setStatus(200);
		DataSet.saveData();

		DataSet.init(app, "user2");
		assertTrue(DataSet.getDownloadWrapperMap().isEmpty());

		DataSet.init(app, "user1");
		DownloaderWrapper stored = DataSet.getDownloadWrapperMap().get("7_r1");
		assertEquals("Room r1", stored.getRoomName());
		assertEquals("r1", stored.getDownloadInfo().getRoomid());
		assertEquals(300, stored.getStatus());
	}

	@Test
	public void aQueuedPackageIsDownloadedUnpackedAndRemoved() throws Exception
	{
		DataSet.addDownloadInfo(room("r2", zip("doc/page.txt", "hello")));
		DownloaderWrapper wrapper = DataSet.getDownloadWrapperMap().get("7_r2");
		runUntil(wrapper, 12);
		// Once finished, start and end are equal.
		assertEquals(wrapper.getEnd(), wrapper.getStart());
		File page = new File(wrapper.getUnzipDir(), "doc/page.txt");
		assertTrue(page.exists());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> DownloadService.ACTION.equals(i.getAction())));

		// Removal deletes the unzipped files and the saved record, so a reload finds no key.
		DataSet.removeDownloadInfo("7_r2");
		assertFalse(page.exists());
		DataSet.init(app, "user1");
		assertFalse(DataSet.getDownloadWrapperMap().containsKey("7_r2"));
	}

	@Test
	public void aBrokenPackageFailsToUnpackAndIsFetchedAgainOnReset() throws Exception
	{
		File pkg = File.createTempFile("pkg", ".zip");
		// An empty file is not a readable zip, so the run stops at status 13.
		new FileOutputStream(pkg).close();
		DataSet.addDownloadInfo(room("r3", pkg));
		DownloaderWrapper wrapper = DataSet.getDownloadWrapperMap().get("7_r3");
		runUntil(wrapper, 13);

		File good = zip("a.txt", "a");
		// The good zip takes over the same path, so after the reset the same address is fetched
		// again and the run reaches 12.
		assertTrue(good.renameTo(pkg));
		wrapper.resetDownloadStatus();
		runUntil(wrapper, 12);
	}

}
