/*
 * Robolectric tests that drive each gallery screen through its toolbar, pager, long-press menu and
 * permission flow, then check what it shows and which intents it starts. The parameterized runner
 * makes one instance per row of screens(), pairing the screen class with the asset folder its
 * photo file names resolve against. Resources are looked up by the screen's simple name plus a
 * suffix. Helpers that change the UI idle the main looper afterwards, so posted work such as
 * fragment transactions has run before any assertion.
 */
package com.ixlerel.dev494477.app701800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Each test runs on both gallery screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryScreensTest {

	/**
	 * The one permission the wallpaper path asks for; it is both granted to the shadow application
	 * and passed back through onRequestPermissionsResult.
	 */
	private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * The name pattern labels each run with its screen class.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> screens() {
		return Arrays.asList(new Object[][] {
			{ Photogallery_1587870061_f6868a8e8f.class, "Photogallery_1587870061_f6868a8e8f/gallery_0/" },
			{ Photogallery_1587870059_97c63180bf.class, "Photogallery_1587870059_97c63180bf/gallery_1/" },
		});
	}

	private final Class<? extends AndromoActivity> screen;
	private final String assetFolder;
	private ActivityController<? extends AndromoActivity> controller;

	public GalleryScreensTest(Class<? extends AndromoActivity> screen, String assetFolder) {
		this.screen = screen;
		this.assetFolder = assetFolder;
	}

	/**
	 * FileProvider caches its roots in a static map, which outlives a test here, while the host
	 * gives every test a new files folder.
	 */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		// sCache is private, so it is reached by reflection; if the field is renamed,
		// getDeclaredField throws and every test fails in setup.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>)cache.get(null)).clear();
	}

	private AndromoActivity open() {
		// setup() runs create, start, postCreate, resume and visible. The controller is kept so a
		// test can recreate the screen later.
		controller = Robolectric.buildActivity(screen).setup();
		idle();
		return controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(AndromoActivity activity, int itemId) {
		((Toolbar)activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
		idle();
	}

	private static PhotoViewPager pager(Activity activity) {
		return activity.findViewById(R.id.pager);
	}

	private static void showPhoto(AndromoActivity activity, int index) {
		// smoothScroll false moves at once, so one idle is enough for the new page and its
		// neighbours to be made.
		pager(activity).setCurrentItem(index, false);
		idle();
	}

	private static View page(Activity activity, int index) {
		PhotoViewPager pager = pager(activity);
		// getView() is null for a fragment whose view is not made yet, so tests read only pages
		// the pager has already made: the current page or one beside it.
		return ((PhotoViewerFragment)pager.getAdapter().instantiateItem(pager, index)).getView();
	}

	private static String shown(View page, int id) {
		return ((TextView)page.findViewById(id)).getText().toString();
	}

	private static View captions(Activity activity, int index) {
		return page(activity, index).findViewById(R.id.caption_panel);
	}

	private String[] array(Activity activity, String suffix) {
		// For example, the first screen with suffix photo_titles reads the array
		// Photogallery_1587870061_f6868a8e8f_photo_titles. getIdentifier returns 0 for a missing
		// name, and getStringArray then throws.
		return activity.getResources().getStringArray(activity.getResources().getIdentifier(
				screen.getSimpleName() + "_" + suffix, "array", activity.getPackageName()));
	}

	private static byte[] read(InputStream in) throws IOException {
		// try-with-resources closes the stream the caller opened, even when reading fails.
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	private byte[] asset(Activity activity, int index) throws IOException {
		// For example, index 1 on the first screen opens
		// Photogallery_1587870061_f6868a8e8f/gallery_0/ followed by the second entry of its
		// photo_files array.
		return read(activity.getAssets().open(assetFolder + array(activity, "photo_files")[index]));
	}

	/** The intent that the chooser started last wraps, after checking the chooser's title. */
	private static Intent chosen(Activity activity, int titleId) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// start; when nothing started it returns null, and the getAction below then throws.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(titleId), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private void assertSharesPhoto(Activity activity, int index) throws IOException {
		Intent send = chosen(activity, R.string.share_using);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
		// The URI must belong to the app's provider authority and read back byte for byte as the
		// asset, so the shared file is an exact copy of the photo.
		assertArrayEquals(asset(activity, index), read(activity.getContentResolver().openInputStream(uri)));
	}

	private void assertOffersWallpaper(Activity activity) {
		Intent attach = chosen(activity, R.string.set_as_chooser_title);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		// The data must be a row under MediaStore's external images table, so the photo has to be
		// inserted there before it is offered.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		// The mask checks that both grant flags are set and allows any other flags.
		assertEquals(grants, attach.getFlags() & grants);
	}

	@Test
	public void opensOnItsFirstPhoto() {
		AndromoActivity activity = open();
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		assertEquals(activity.getString(activity.getResources().getIdentifier(
				screen.getSimpleName() + "_activity_title", "string", activity.getPackageName())), toolbar.getTitle());
		// Each screen's fixture holds three photos.
		assertEquals(3, pager(activity).getAdapter().getCount());
		assertEquals(0, pager(activity).getCurrentItem());
		assertEquals(array(activity, "photo_titles")[0], shown(page(activity, 0), R.id.photo_title));
		assertEquals(array(activity, "photo_captions")[0], shown(page(activity, 0), R.id.photo_caption));
		assertNotNull(((ImageView)page(activity, 0).findViewById(R.id.photo)).getDrawable());
	}

	@Test
	public void upOpensTheFirstGalleryFromTheSecondOnly() {
		AndromoActivity activity = open();
		// Up is expected only on the second screen, and pressing it must start the first screen;
		// on the first screen the press starts nothing.
		boolean second = screen == Photogallery_1587870059_97c63180bf.class;
		assertEquals(second, (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(activity).getNextStartedActivity();
		if (second) {
			assertEquals(Photogallery_1587870061_f6868a8e8f.class.getName(), up.getComponent().getClassName());
		} else {
			assertNull(up);
		}
	}

	@Test
	public void browsingShowsEachPhotoWithItsTitleAndCaption() {
		AndromoActivity activity = open();
		// Index 0 is covered by opensOnItsFirstPhoto.
		for (int index = 1; index < 3; index++) {
			showPhoto(activity, index);
			assertEquals(array(activity, "photo_titles")[index], shown(page(activity, index), R.id.photo_title));
			assertEquals(array(activity, "photo_captions")[index], shown(page(activity, index), R.id.photo_caption));
		}
	}

	@Test
	public void captionsHideOnLivePagesStayHiddenAndShowAgain() {
		AndromoActivity activity = open();
		((Toolbar)activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.captions, 0);
		assertNotNull("the current page fades", captions(activity, 0).getAnimation());
		assertNull("the page beside switches at once", captions(activity, 1).getAnimation());
		idle();
		assertEquals(View.INVISIBLE, captions(activity, 0).getVisibility());
		assertEquals(View.INVISIBLE, captions(activity, 1).getVisibility());
		// Page 2 is made only now, after the toggle, and must still come up hidden.
		showPhoto(activity, 2);
		assertEquals("a page made later follows", View.INVISIBLE, captions(activity, 2).getVisibility());

		// recreate destroys the activity and its fragments and rebuilds them from saved state, so
		// the pager position and the hidden captions must survive without the old objects.
		controller.recreate();
		activity = controller.get();
		idle();
		assertEquals(2, pager(activity).getCurrentItem());
		assertEquals(View.INVISIBLE, captions(activity, 2).getVisibility());
		assertEquals(View.INVISIBLE, captions(activity, 1).getVisibility());

		// A second press toggles back, on the rebuilt pages too.
		press(activity, R.id.captions);
		assertEquals(View.VISIBLE, captions(activity, 2).getVisibility());
		assertEquals(View.VISIBLE, captions(activity, 1).getVisibility());
	}

	@Test
	public void toolbarShareSendsThePhotoOnScreen() throws IOException {
		AndromoActivity activity = open();
		showPhoto(activity, 1);
		press(activity, R.id.share);
		assertSharesPhoto(activity, 1);

		File files = activity.getFilesDir();
		for (File copy : files.listFiles()) {
			copy.delete();
		}
		// Swaps the files folder for a plain file of the same name, so no copy can be written
		// there; sharing must then start nothing.
		assertTrue(files.delete() && files.createNewFile());
		press(activity, R.id.share);
		assertNull("with no copy to share, nothing starts", shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void longPressMenuSharesThePhotoOnScreen() throws IOException {
		AndromoActivity activity = open();
		showPhoto(activity, 1);
		// The long-press reaches the menu through the registerForContextMenu call in
		// PhotoViewerFragment. The framework shows that menu as an android.app AlertDialog, which
		// is why this cast differs from the other tests.
		page(activity, 1).findViewById(R.id.photo).performLongClick();
		idle();
		android.app.AlertDialog menu = (android.app.AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
		ListAdapter items = menu.getListView().getAdapter();
		assertEquals(2, items.getCount());
		assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), items.getItem(0).toString());
		assertEquals(activity.getString(R.string.photo_context_menu_share), items.getItem(1).toString());
		// Item 1 is Share, per the order checked above.
		shadowOf(menu).clickOnItem(1);
		idle();
		assertSharesPhoto(activity, 1);
	}

	@Test
	public void wallpaperSavesThePhotoAndOffersItToOtherApps() throws IOException {
		AndromoActivity activity = open();
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		showPhoto(activity, 1);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mehndi Designs");
		// Two presses save two files: the first wallpaper.png, the second wallpaper1.png because
		// the first name is taken. Each save must match the asset, be announced by a broadcast
		// whose data path is the new file, and be offered through the attach chooser.
		for (String name : new String[] { "wallpaper.png", "wallpaper1.png" }) {
			press(activity, R.id.set_as_wallpaper);
			assertArrayEquals(asset(activity, 1), read(new FileInputStream(new File(folder, name))));
			List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
			assertEquals(new File(folder, name).getPath(), sent.get(sent.size() - 1).getData().getPath());
			assertOffersWallpaper(activity);
		}
	}

	@Test
	public void wallpaperAsksForStorageAndGoesOnOnlyOnAGrant() {
		AndromoActivity activity = open();
		press(activity, R.id.set_as_wallpaper);
		// Request code 2 is the code the results below are delivered with.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Robolectric records the permission request as a started activity; consuming it here
		// means the later null check sees only what follows.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
		// A denial and an empty result, such as an interrupted request gives, must both start
		// nothing.
		activity.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
		activity.onRequestPermissionsResult(2, STORAGE, new int[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Only a grant goes on to the attach chooser.
		activity.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
		assertOffersWallpaper(activity);
	}

	@Test
	public void wallpaperRationaleAsksOnlyOnOk() {
		AndromoActivity activity = open();
		// With a rationale due, the screen must explain before it asks.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
		// Negative first: no request may follow, and the next press must show the explanation
		// again. Positive then makes the request checked after the loop.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			press(activity, R.id.set_as_wallpaper);
			AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
			assertEquals(activity.getString(R.string.file_save_permission_request),
					((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
			assertNull(shadowOf(activity).getLastRequestedPermission());
			dialog.getButton(button).performClick();
			idle();
		}
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void wallpaperWithNoAppToTakeItSaysSo() {
		AndromoActivity activity = open();
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		// checkActivities(true) makes the shadow application refuse intents that no declared
		// activity handles, so the wallpaper intents find no taker and the no-app dialog must
		// show.
		shadowOf(activity.getApplication()).checkActivities(true);
		press(activity, R.id.set_as_wallpaper);
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.no_wallpaper_app),
				((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
