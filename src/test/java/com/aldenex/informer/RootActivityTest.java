/*
 * Drives RootActivity under Robolectric. Each test builds the activity, waits for the loading
 * dialog to close, and then checks the tile columns, the page a tile opens, rotation and state
 * restore, back navigation, the interstitial and screenshot mode. Static counters and flags on
 * RootActivity, Screenshot and Settings persist across tests in one JVM, so they are reset around
 * each test. Waiting loops sleep in real time so background threads can progress, then idle the
 * main looper so their posted work runs.
 */
package com.aldenex.informer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenex.informer.parovarka.R;
import com.aldenex.informer.sreenshots.Screenshot;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {
	/**
	 * Books in list order; an index here is the book number b used by assertTile and open.
	 */
	private static final String[] TITLES = { "Steamed salmon with lemon", "Chicken breast with vegetables",
			"Broccoli and cauliflower", "Steamed cheesecake" };
	/**
	 * Container ids for the tile columns. Portrait inflates only the first two, landscape all
	 * four.
	 */
	private static final int[] COLUMNS = { R.id.list_conteiner_1, R.id.list_conteiner_2, R.id.list_conteiner_3,
			R.id.list_conteiner_4 };
	private ActivityController<RootActivity> controller;

	@Before
	public void resetCounters() {
		// A leftover click count from an earlier test would shift which page opening fires the
		// interstitial.
		RootActivity.clicksCount = 0;
		Screenshot.screenshotsCount = 0;
	}

	@After
	public void resetScreenshotMode() {
		// With this flag left on, the next test's list would start opening books and capturing
		// screenshots by itself.
		Settings.isScreenshotsCreate = false;
		Screenshot.screenshotsCount = 0;
	}

	private static void idle() {
		// Runs every main-looper task due within one second of fake time, including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Starts the app as Android does and waits for the icon thread to end the loading dialog. */
	private RootActivity start() throws InterruptedException {
		controller = Robolectric.buildActivity(RootActivity.class).setup();
		RootActivity activity = controller.get();
		assertSame(activity.loadingDialog, ShadowDialog.getLatestDialog());
		// Allows up to 200 rounds of 50 ms, about ten seconds, for the icon thread to finish and
		// post the dialog's dismissal.
		for (int i = 0; i < 200 && activity.loadingDialog.isShowing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertFalse(activity.loadingDialog.isShowing());
		return activity;
	}

	private static ViewGroup column(RootActivity activity, int i) {
		return (ViewGroup) activity.findViewById(COLUMNS[i]);
	}

	/** Checks that book b's tile stands in its column at row, with its title and its icon. */
	private static void assertTile(RootActivity activity, int b, int columns) {
		// Tiles fill columns round-robin. For example, book 3 with 2 columns sits in column 1 at
		// row 1, and with 4 columns in column 3 at row 0.
		View tile = column(activity, b % columns).getChildAt(b / columns);
		assertEquals(TITLES[b], ((TextView) tile.findViewById(R.id.list_information_item_title)).getText().toString());
		assertNotNull(((ImageView) tile.findViewById(R.id.list_information_item_image)).getDrawable());
	}

	private static Fragment page(RootActivity activity) {
		return activity.getFragmentManager().findFragmentByTag("informationFragment");
	}

	private static void open(RootActivity activity, int b) {
		// Assumes the portrait two-column layout, so only call it before any rotation.
		column(activity, b % 2).getChildAt(b / 2).performClick();
		idle();
	}

	@Test
	public void startShowsEveryBookAsATile() throws InterruptedException {
		RootActivity activity = start();
		// Four icons split two per column in portrait.
		assertEquals(4, activity.listIcons.size());
		assertEquals(2, column(activity, 0).getChildCount());
		assertEquals(2, column(activity, 1).getChildCount());
		for (int b = 0; b < TITLES.length; b++)
			assertTile(activity, b, 2);
	}

	@Test
	public void listUsesTwoColumnsInPortraitAndFourAfterRotation() throws InterruptedException {
		RootActivity activity = start();
		// The third column is absent in portrait.
		assertNull(activity.findViewById(R.id.list_conteiner_3));
		RuntimeEnvironment.setQualifiers("+land");
		activity = controller.recreate().get();
		idle();
		assertFalse(activity.loadingDialog.isShowing());
		for (int b = 0; b < TITLES.length; b++) {
			assertEquals(1, column(activity, b).getChildCount());
			assertTile(activity, b, 4);
		}
		// Android parcels the saved state when the activity stops; the icons come back from it.
		Bundle state = new Bundle();
		// Writing the bundle to a parcel and reading it back proves the saved icons survive real
		// serialisation, not just an in-memory Bundle.
		controller.saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		activity = Robolectric.buildActivity(RootActivity.class).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
		idle();
		for (int b = 0; b < TITLES.length; b++)
			assertTile(activity, b, 4);
	}

	@Test
	public void rotationWhileIconsLoadStillBuildsTheList() throws InterruptedException {
		// The icon thread is held before its third icon until the rotation is done.
		final CountDownLatch rotated = new CountDownLatch(1);
		// An array so the anonymous handler below can store into it.
		final Throwable[] crash = new Throwable[1];
		PrintStream out = System.out;
		// Blocks the icon thread at the exact line it prints before that load, until the latch
		// opens after recreate().
		System.setOut(new PrintStream(out) {
			@Override
			public void println(String line) {
				if (line.equals("Load drawable 2"))
					try {
						rotated.await();
					} catch (InterruptedException e) {
					}
				super.println(line);
			}
		});
		// An exception on the icon thread would otherwise go unnoticed by the test; storing it
		// lets the final assertNull fail.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				crash[0] = e;
			}
		});
		try {
			controller = Robolectric.buildActivity(RootActivity.class).setup();
			RuntimeEnvironment.setQualifiers("+land");
			RootActivity activity = controller.recreate().get();
			rotated.countDown();
			// A tile in the fourth column shows the list was built on the recreated landscape
			// activity, not the destroyed one.
			for (int i = 0; i < 200 && column(activity, 3).getChildCount() == 0; i++) {
				Thread.sleep(50);
				idle();
			}
			for (int b = 0; b < TITLES.length; b++)
				assertTile(activity, b, 4);
			assertNull(crash[0]);
		} finally {
			// Counting down again here keeps the icon thread from hanging if the test fails before
			// the first countDown. Restoring stdout and the handler keeps later tests unaffected.
			rotated.countDown();
			System.setOut(out);
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	@Test
	public void tileOpensItsPageAndBackReturnsToTheList() throws InterruptedException {
		RootActivity activity = start();
		open(activity, 0);
		View view = page(activity).getView();
		ViewGroup content = (ViewGroup) view.findViewById(R.id.information_conteiner);
		// The page title followed by the book's five elements, each a text or image view.
		assertEquals(6, content.getChildCount());
		assertEquals(TITLES[0], ((TextView) content.getChildAt(0)).getText().toString());
		assertTrue(((TextView) content.getChildAt(1)).getText().toString().startsWith("Ingredients"));
		assertTrue(content.getChildAt(2) instanceof ImageView);
		// A 20-character element that names no drawable stays text.
		assertEquals("Serve hot with rice.", ((TextView) content.getChildAt(4)).getText().toString());
		// The page places a banner as the first child of its ad container.
		ViewGroup ads = (ViewGroup) view.findViewById(R.id.rl_ads_info_frag);
		assertTrue(ads.getChildAt(0) instanceof AdView);

		// The list must come back: the page fragment is gone and the last tile is in place.
		activity.onBackPressed();
		idle();
		assertNull(page(activity));
		assertTile(activity, 3, 2);
	}

	@Test
	public void rotationKeepsTheOpenBook() throws InterruptedException {
		RootActivity activity = start();
		// Book 1 is the second tile, column 1 at row 0.
		open(activity, 1);
		RuntimeEnvironment.setQualifiers("+land");
		activity = controller.recreate().get();
		idle();
		ViewGroup content = (ViewGroup) page(activity).getView().findViewById(R.id.information_conteiner);
		assertEquals(TITLES[1], ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void fifthPageShowsTheInterstitial() throws InterruptedException {
		RootActivity activity = start();
		// Opens books 0, 1, 2, 3, then 0 again. The log is checked empty before each open, so the
		// single show comes from the fifth page.
		for (int i = 0; i < 5; i++) {
			assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
			open(activity, i % 4);
			activity.onBackPressed();
			idle();
		}
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		assertEquals("show interstitial-placeholder", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
		// The click counter restarts once the interstitial has been shown.
		assertEquals(0, RootActivity.clicksCount);
	}

	@Test
	public void menuHoldsSettingsAndHandlesIt() throws InterruptedException {
		RootActivity activity = start();
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		MenuItem item = menu.findItem(R.id.action_settings);
		assertEquals("Settings", item.getTitle().toString());
		assertTrue(activity.onOptionsItemSelected(item));
	}

	@Test
	public void screenshotModeCapturesAPageTwiceAndReturns() throws InterruptedException, IOException {
		Settings.isScreenshotsCreate = true;
		// Starting at 13, the loop below stops once the count reaches 15, so exactly two captures
		// are expected, with up to 20 seconds allowed.
		Screenshot.screenshotsCount = 13;
		controller = Robolectric.buildActivity(RootActivity.class).setup();
		RootActivity activity = controller.get();
		idle();
		// The list opens a random book at once, with no banner.
		assertEquals(0, ((ViewGroup) page(activity).getView().findViewById(R.id.rl_ads_info_frag)).getChildCount());
		for (int i = 0; i < 400 && Screenshot.screenshotsCount < 15; i++) {
			Thread.sleep(50);
			idle();
		}
		idle();
		String[] files = new File(Environment.getExternalStorageDirectory(), "iScreenshots/" + activity.getPackageName()).list();
		// Prints the file names on failure.
		assertEquals(Arrays.toString(files), 2, files.length);
		for (String name : files)
			assertTrue(name, name.matches("PORT_image_\\d+\\.png"));
		// Each file is closed once written.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().contains("iScreenshots"));
		// Back on the list, which opens no more books after 15 screenshots.
		assertNull(page(activity));
		// An empty back stack shows no page remains open behind the list.
		assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
	}
}
