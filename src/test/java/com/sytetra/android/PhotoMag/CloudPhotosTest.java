package com.sytetra.android.PhotoMag;

import static com.sytetra.android.PhotoMag.CollageFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** The photo picker, opened from the main screen's free-collage button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CloudPhotosTest {
	AppMain main;

	@Before
	public void setUp() throws Exception {
		Host.start();
		main = (AppMain) Host.launch().get();
	}

	@Test
	public void downloadsSourceListsTheDownloadedPhotos() throws Exception {
		String[] paths = { photo("red", RED, 200, 150), photo("green", GREEN, 150, 200), photo("blue", BLUE, 200, 200) };
		CloudPhotos picker = open(main, R.id.btnFreeCollage, CloudPhotos.class);
		assertEquals(" Select 1 or up to 7 photos", ((TextView) picker.findViewById(R.id.textView17)).getText().toString());

		GridView grid = downloads(picker);
		assertEquals("Downloads", ((TextView) picker.findViewById(R.id.textView8)).getText().toString());
		assertEquals(3, grid.getAdapter().getCount());
		HashSet<String> listed = new HashSet<String>();
		for (int i = 0; i < 3; i++)
			listed.add(picker.photoItems.get(i).imageUrl);
		assertEquals(new HashSet<String>(Arrays.asList(paths)), listed);
		waitFor(() -> ((android.widget.ImageView) grid.getChildAt(2).findViewById(R.id.image)).getDrawable() != null);
		screen(picker, "picker_downloads");
	}

	@Test
	public void submitWithNothingSelectedToasts() throws Exception {
		CloudPhotos picker = open(main, R.id.btnFreeCollage, CloudPhotos.class);
		picker.findViewById(R.id.button6).performClick();
		assertEquals("No photos selected", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(picker).getNextStartedActivity());
		assertFalse(picker.isFinishing());
	}
}
