/*
 * Tests the asset picker, opened in the same ways the app opens it. It can be started directly
 * with an AssetType extra, from the collage editor's menus for a result, or from the main screen's
 * grid and PIP buttons. Helpers build the picker from the recorded intent, read and tap the
 * visible tabs, tap a grid cell by asset path, and hand the picker's result back to the editor
 * through receiveResult. Paths from the server are the relative path prefixed with
 * AppUtils.remoteAssetRoot, and packed ones are plain relative paths. The tests check both kinds
 * in each tab, then check the editor's fields and colours sampled from screenshots. open, photo,
 * pickAndSubmit, next, screen, near and visiblePoint come from CollageFlow through the static
 * import.
 */
package com.sytetra.android.PhotoMag;

import static com.sytetra.android.PhotoMag.CollageFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.sytetra.android.ads.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The asset picker, opened as the collage editor and the main screen open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AssetPickerTest {
	/** The colours of the stand-in server's assets (stubs/data/assets/). */
	static final int LIME = 0xFFCDDC39, PINK = 0xFFF48FB1;
	/** The colour of the packed frame frames/bas_01.png. */
	static final int PURPLE = 0xFF8F1EAB;
	/** The colour of the packed background bkgs/bas_01.png. */
	static final int BLUE_BKG = 0xFF387DD9;

	/**
	 * A fresh main screen for each test; the pickers use it as their context.
	 */
	AppMain main;

	@Before
	public void setUp() throws Exception {
		Host.start();
		main = (AppMain) Host.launch().get();
	}

	/** The picker as the editor's *PickerListener classes open it: this type, ActionNext "Finish". */
	AssetPicker picker(String type) throws Exception {
		// With ActionNext "Finish", tapping an asset ends the picker with RESULT_OK, which pick()
		// asserts.
		Intent intent = new Intent(main, AssetPicker.class).putExtra("AssetType", type).putExtra("ActionNext", "Finish");
		AssetPicker picker = Robolectric.buildActivity(AssetPicker.class, intent).setup().get();
		// The tabs and asset lists are only filled in after settling, so callers can read them
		// straight away.
		Host.settle();
		return picker;
	}

	/**
	 * The nine tab buttons in layout order. tabs() walks them in this order, keeping only the
	 * visible ones.
	 */
	static final int[] TABS = { R.id.btnTab0, R.id.btnTab1, R.id.btnTab2, R.id.btnTab3, R.id.btnTab4, R.id.btnTab5,
			R.id.btnTab6, R.id.btnTab7, R.id.btnTab8 };

	/** The texts of the tabs shown. */
	static List<String> tabs(AssetPicker picker) {
		List<String> tabs = new ArrayList<String>();
		for (int id : TABS) {
			Button tab = (Button) picker.findViewById(id);
			if (tab.getVisibility() == View.VISIBLE)
				tabs.add(tab.getText().toString());
		}
		return tabs;
	}

	/** Taps the tab with this text. */
	static void tab(AssetPicker picker, String text) throws Exception {
		// Assumes the visible tabs are the first ones of TABS, so a text's position among visible
		// tabs is also its index in TABS. A text that is not shown gives -1 and an
		// ArrayIndexOutOfBoundsException.
		int index = tabs(picker).indexOf(text);
		picker.findViewById(TABS[index]).performClick();
		Host.settle();
	}

	/** Taps the asset of this path in the tab shown. */
	static void tap(AssetPicker picker, String path) {
		// categoryAssets[selectedIndex] is the path list of the tab shown. Its index is also the
		// grid's child index, which holds only while every cell is laid out, as checkThumbnails
		// asserts.
		int position = picker.categoryAssets[picker.selectedIndex].indexOf(path);
		assertTrue(path, position >= 0);
		GridView grid = (GridView) picker.findViewById(R.id.mainGrid);
		// The position also serves as the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	static String remote(String file) {
		// A server path is the root string followed by the relative path, for example the root
		// followed by bkgs/new_01.png.
		return AppUtils.remoteAssetRoot + file;
	}

	@Test
	public void eachTypeShowsItsTabsFromThePackedImagesAndTheServer() throws Exception {
		// Each row holds the type, a server asset and a packed asset from the first tab, then the
		// expected tab texts in order.
		String[][] types = { // type, a server asset and a packed one of the first tab, the tabs
				{ "Backgrounds", "bkgs/bas_r1.png", "bkgs/bas_01.png", "Basic", "New", "Christmas" },
				{ "Frames", "frames/bas_r1.png", "frames/bas_01.png", "Basic", "New" },
				{ "Decos", "decos/bas_r1.png", "decos/bas_01.png", "Basic", "New", "Christmas" },
				{ "Overlays", "overlays/bas_r1.png", "overlays/bas_01.png", "Basic", "Cute", "Funny", "Holiday", "Lovely", "New", "Popular" },
				{ "Shapes", "shapes/bas_r1.png", "shapes/bas_01.png", "Basic", "New" },
				{ "Grids", "grids/bas_04r.png", "grids/bas_00a.png", "Basic", "New", "sqr" },
				{ "Pips", "pips/pip_r1.png", "pips/pip_01.png", "pip_", "New" } };
		for (String[] type : types) {
			AssetPicker picker = picker(type[0]);
			// Elements 3 onward are the expected tab texts, and the type name is the failure
			// message.
			assertEquals(type[0], Arrays.asList(type).subList(3, type.length), tabs(picker));
			// The first tab is tapped explicitly, because the tab that opens by default can change
			// with the month.
			tab(picker, type[3]);
			assertTrue(type[1], picker.categoryAssets[picker.selectedIndex].contains(remote(type[1])));
			assertTrue(type[2], picker.categoryAssets[picker.selectedIndex].contains(type[2]));
			checkThumbnails(picker, type[0] + "_first");
			// The server's new prefix has a tab of its own, with every file of that prefix.
			tab(picker, "New");
			// The folder is the text before the first slash, for example "bkgs" from
			// "bkgs/bas_r1.png".
			String folder = type[1].substring(0, type[1].indexOf('/'));
			// Lists the server's files for this folder on disk. Every name starting with "new_"
			// must appear in the New tab as a server path.
			for (String name : new java.io.File("stubs/data/assets/" + folder).list())
				if (name.startsWith("new_"))
					assertTrue(name, picker.categoryAssets[picker.selectedIndex].contains(remote(folder + "/" + name)));
			checkThumbnails(picker, type[0] + "_new");
		}
	}

	/** Taps the option of the editor's menu that opens the picker; the picker it started for a result. */
	static AssetPicker fromEditor(CollageEditor editor, int menu, int option) throws Exception {
		editor.findViewById(menu).performClick();
		// An option of 0 means the menu view opens the picker itself, with no popup to tap first.
		if (option != 0)
			ShadowDialog.getLatestDialog().findViewById(option).performClick();
		// The editor started the picker for a result, so the shadow recorded the intent to build
		// the picker from.
		Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
		AssetPicker picker = Robolectric.buildActivity(AssetPicker.class, intent).setup().get();
		Host.settle();
		return picker;
	}

	/** Taps the asset in the picker and hands the editor what the picker returns, as Android does. */
	static Intent pick(CollageEditor editor, AssetPicker picker, String path) throws Exception {
		tap(picker, path);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// Hands the picker's result to the editor under the picker's own intent, so it reaches the
		// editor's result handler as a real return would.
		shadowOf(editor).receiveResult(picker.getIntent(), Activity.RESULT_OK, result);
		Host.settle();
		return result;
	}

	@Test
	public void packedAndServerPicksApplyInTheEditor() throws Exception {
		CollageEditor editor = pickAndSubmit(open(main, R.id.btnFreeCollage, CloudPhotos.class), photo("green", GREEN, 120, 90));
		// A screen y at the vertical centre of the canvas; x = 3 samples the canvas's left edge at
		// that height.
		int middle = editor.topMargin + editor.canvasHeight / 2;

		// A background from the server, from its own tab.
		AssetPicker picker = fromEditor(editor, R.id.resizePanel, R.id.menu_about);
		tab(picker, "New");
		Intent result = pick(editor, picker, remote("bkgs/new_01.png"));
		assertEquals("Backgrounds", result.getStringExtra("AssetType"));
		assertEquals(remote("bkgs/new_01.png"), editor.backgroundPath);
		// The background's colour must show at the edge of the canvas, beside the photo.
		assertTrue(near(screen(editor, "editor_server_background"), 3, middle, PINK));

		// A packed frame over it, then none.
		picker = fromEditor(editor, R.id.resizePanel, R.id.menu_share);
		assertEquals("Frames", picker.assetType);
		pick(editor, picker, "frames/bas_01.png");
		assertEquals("frames/bas_01.png", editor.framePath);
		assertTrue(near(screen(editor, "editor_packed_frame"), 3, middle, PURPLE));
		// The "NONE" entry removes the frame, so the background's colour shows at the edge again.
		pick(editor, fromEditor(editor, R.id.resizePanel, R.id.menu_share), "NONE");
		assertNull(editor.framePath);
		assertTrue(near(screen(editor, "editor_no_frame"), 3, middle, PINK));

		// A grid from the server turns the free collage into that grid.
		picker = fromEditor(editor, R.id.settingsPanel, R.id.cloudsbtn);
		// The grid number comes from the picked file: bas_04r gives the extra "4" and gridType 4.
		result = pick(editor, picker, remote("grids/bas_04r.png"));
		assertEquals("4", result.getStringExtra("GridType"));
		assertEquals(4, editor.gridType);
	}

	@Test
	public void serverStickerAndShapeApplyInTheEditor() throws Exception {
		CollageEditor editor = pickAndSubmit(open(main, R.id.btnFreeCollage, CloudPhotos.class), photo("green", GREEN, 300, 300));
		float[] p = visiblePoint(editor, 0);
		// A CollageEditorTest instance is made only to use its tap helper on this editor.
		new CollageEditorTest().tap(editor, p);
		// The tap selects the photo, and the shape picked below applies to the selected photo.
		PhotoView photo = editor.selectedItem;

		// The hexagon shape from the server cuts the selected photo's corners off.
		AssetPicker picker = fromEditor(editor, R.id.panel5, 0);
		tab(picker, "New");
		pick(editor, picker, remote("shapes/new_01.png"));
		// The top value of the pixel, shifted down by 24 bits, is its alpha. Zero there means the
		// shape made the corner transparent.
		assertEquals(0, photo.bitmap.getPixel(2, 2) >>> 24);
		assertTrue(near(photo.bitmap, photo.bitmap.getWidth() / 2, photo.bitmap.getHeight() / 2, GREEN));

		// The diamond sticker from the server lands on the canvas.
		picker = fromEditor(editor, R.id.resizePanel, R.id.effect);
		tab(picker, "Basic");
		pick(editor, picker, remote("decos/bas_r1.png"));
		assertEquals(1, editor.stickerItems.size());
		float[] centre = { AppMain.screenWidth / 2f, AppMain.screenHeight / 2f };
		// Maps the screen centre through the sticker's transform, giving where the sticker's
		// centre lands on the screen.
		editor.stickerItems.get(0).getTransformMatrix().mapPoints(centre);
		assertTrue(near(screen(editor, "editor_server_sticker"), (int) centre[0], (int) centre[1], LIME));
	}

	@Test
	public void gridAndPipPickersOfTheMainScreenForwardToThePhotoPicker() throws Exception {
		// A grid of the server: its code is the grid, its cells the most photos.
		AssetPicker assets = open(main, R.id.btnGridCollage, AssetPicker.class);
		tab(assets, "New");
		tap(assets, remote("grids/new_10r.png"));
		CloudPhotos photos = next(assets, CloudPhotos.class);
		assertEquals("Selector", photos.getIntent().getStringExtra("ActionNext"));
		assertEquals("10", photos.getIntent().getStringExtra("GridType"));
		// MaxPhotos is the number of cells in gridLayouts[10], so the photo picker allows one
		// photo per cell.
		assertEquals(String.valueOf(CollageEditor.gridLayouts[10].length), photos.getIntent().getStringExtra("MaxPhotos"));
		// "00a" is the free collage, of up to 5 photos.
		assets = open(main, R.id.btnGridCollage, AssetPicker.class);
		tap(assets, "grids/bas_00a.png");
		photos = next(assets, CloudPhotos.class);
		// The free collage has no grid, so GridType is "-1" and the photo limit is fixed at 5.
		assertEquals("-1", photos.getIntent().getStringExtra("GridType"));
		assertEquals("5", photos.getIntent().getStringExtra("MaxPhotos"));

		// A PIP style of the server: one photo.
		assets = open(main, R.id.btnPipCollage, AssetPicker.class);
		tap(assets, remote("pips/pip_r1.png"));
		photos = next(assets, CloudPhotos.class);
		assertEquals(remote("pips/pip_r1.png"), photos.getIntent().getStringExtra("PIPStyle"));
		assertEquals("1", photos.getIntent().getStringExtra("MaxPhotos"));
	}

	@Test
	public void serverPipFramesThePhotoOverItsBackground() throws Exception {
		AssetPicker assets = open(main, R.id.btnPipCollage, AssetPicker.class);
		tap(assets, remote("pips/pip_r1.png"));
		CollageEditor editor = pickAndSubmit(next(assets, CloudPhotos.class), photo("green", GREEN, 800, 800));
		assertEquals(remote("pips/pip_r1.png"), editor.pipPath);
		// centre is half the canvas width, used as a screen x.
		int middle = editor.topMargin + editor.canvasHeight / 2, centre = editor.canvasWidth / 2;
		// The photo in the ring's window, a packed background around the ring.
		AssetPicker picker = fromEditor(editor, R.id.resizePanel, R.id.menu_about);
		tab(picker, "Basic");
		pick(editor, picker, "bkgs/bas_01.png");
		Bitmap screen = screen(editor, "editor_server_pip");
		assertTrue(near(screen, centre, middle, GREEN));
		// Three eighths of the canvas width right of the centre is expected to land on the ring
		// itself.
		assertTrue(near(screen, centre + editor.canvasWidth * 3 / 8, middle, LIME));
		// x = 4 lies outside the ring, on the background picked above.
		assertTrue(near(screen, 4, middle, BLUE_BKG));
	}

	@Test
	public void offlineOnlyThePackedAssetsShow() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Set before the picker opens, so only the packed assets load.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AssetPicker picker = picker("Backgrounds");
		assertEquals(Arrays.asList("Basic", "Christmas"), tabs(picker));
		tab(picker, "Basic");
		// Basic is the first tab, so its list is categoryAssets[0]: the three packed backgrounds
		// and nothing from the server.
		assertEquals(Arrays.asList("bkgs/bas_01.png", "bkgs/bas_02.png", "bkgs/bas_03.png"), picker.categoryAssets[0]);
		checkThumbnails(picker, "offline");
	}

	@Test
	public void stickersAndBackgroundsOpenOnTheHolidayTabInDecember() throws Exception {
		// The picker reads the month from Calendar.getInstance(), the clock of this machine.
		boolean december = Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER;
		for (String type : new String[] { "Decos", "Backgrounds" }) {
			AssetPicker picker = picker(type);
			assertEquals(december ? "Christmas" : "Basic", picker.selectedButton.getText().toString());
		}
		// Frames have no holiday tab and always open on Basic.
		assertEquals("Basic", picker("Frames").selectedButton.getText().toString());
	}

	@Test
	public void cancelAndBackReturnNothing() throws Exception {
		// Both the close button and the title's left action cancel the picker.
		for (int button : new int[] { R.id.btnClose, R.id.titleActionLeft }) {
			AssetPicker picker = picker("Frames");
			picker.findViewById(button).performClick();
			assertTrue(picker.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		}
		// Opened with no asset type, it has nothing to load: it says so and closes.
		AssetPicker picker = Robolectric.buildActivity(AssetPicker.class, new Intent(main, AssetPicker.class).putExtra("ActionNext", "Finish")).setup().get();
		Host.settle();
		assertEquals("Error occurred!", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
	}

	/** Every cell of the tab shown has its picture. */
	static void checkThumbnails(AssetPicker picker, String name) throws Exception {
		GridView grid = (GridView) picker.findViewById(R.id.mainGrid);
		// The child count must equal the list size, so every asset has a cell, which tap() also
		// relies on.
		assertEquals(picker.categoryAssets[picker.selectedIndex].size(), grid.getChildCount());
		for (int i = 0; i < grid.getChildCount(); i++)
			assertNotNull(name + " " + i, ((ImageView) grid.getChildAt(i).findViewById(R.id.asset_image)).getDrawable());
		// Also saves a screenshot of the picker under a name made from the caller's label.
		screen(picker, "assets_" + name);
	}
}
