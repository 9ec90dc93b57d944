/*
 * Opens TextAdder directly with the extras the collage editor would pass, then checks the preview
 * and the result intent. Colour is set by a tap at a computed point on the wheel's ring, the font
 * by the spinner, and the box and shadow by clicks. The font in use is verified by measuring text
 * in it. Every choice comes back as a string extra, read key by key.
 */
package com.sytetra.android.PhotoMag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text screen, started as the collage editor starts it (request 2004). */
@RunWith(RobolectricTestRunner.class)
public class TextAdderTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
		// The launcher activity is started and settled first, so the app's start-up has run before
		// any TextAdder is opened.
		Host.launch();
	}

	private TextAdder open(String... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextAdder.class);
		// Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		TextAdder adder = Robolectric.buildActivity(TextAdder.class, intent).setup().get();
		Host.settle();
		return adder;
	}

	/** Taps the colour wheel on its ring, down and to the left of its centre, where it is blue. */
	private static void tapWheelBlue(TextAdder adder) {
		View wheel = ((ViewGroup) adder.findViewById(R.id.viewColorPalette)).getChildAt(0);
		// d is the offset along each axis of a point at 0.4 of the width from the centre at 45
		// degrees (0.7071 is cos 45); for a 200 wide wheel, c = 100, d ≈ 56.6 and the tap lands at
		// (43.4, 156.6).
		float c = wheel.getWidth() / 2f, d = wheel.getWidth() * 0.4f * 0.7071f;
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point and time make a tap; each event is recycled once
		// dispatched.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, c - d, c + d, 0);
			wheel.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private static float width(Typeface typeface, String text) {
		Paint paint = new Paint();
		// A size of 100 makes width differences between typefaces large enough to compare within
		// 0.01.
		paint.setTextSize(100);
		paint.setTypeface(typeface);
		return paint.measureText(text);
	}

	@Test
	public void addNewTextWithColourFontBoxAndShadow() throws Exception {
		TextAdder adder = open("DecoMode", "AddNew", "DecoText", "");
		assertEquals(View.VISIBLE, adder.textPanel.getVisibility());
		assertTrue(adder.fontNames.containsAll(Arrays.asList("AVniThufap3", "DejaVuSerif", "DejaVuSansMono")));

		((EditText) adder.findViewById(R.id.textInput)).setText("Hello");
		tapWheelBlue(adder);
		((Spinner) adder.findViewById(R.id.spinnerFont)).setSelection(adder.fontNames.indexOf("DejaVuSerif"));
		// The spinner's selection reaches its listener through the main looper, so the looper is
		// idled before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup boxes = (ViewGroup) adder.findViewById(R.id.fontPanel);
		assertEquals(adder.styleNames.size(), boxes.getChildCount());
		// Child 1 is the second box, which the result names picsays/say_01.png; the check box
		// turns the shadow on, returned as "1".
		boxes.getChildAt(1).performClick();
		adder.findViewById(R.id.checkBox).performClick();

		TextView preview = (TextView) adder.findViewById(R.id.previewText);
		assertEquals("Hello", preview.getText().toString());
		assertEquals(Color.BLUE, preview.getCurrentTextColor());
		float serif = width(Typeface.createFromAsset(adder.getAssets(), "fonts/DejaVuSerif.ttf"), "Hello");
		// The serif must measure differently from the default, or the next check could pass with
		// no font applied.
		assertNotEquals(width(Typeface.DEFAULT, "Hello"), serif, 0.01f);
		assertEquals(serif, width(preview.getTypeface(), "Hello"), 0.01f);
		// The wheel's centre shows the colour picked; a press there that then moves over the ring,
		// with the wheel redrawn between, picks nothing.
		View wheel = ((ViewGroup) adder.findViewById(R.id.viewColorPalette)).getChildAt(0);
		int c = wheel.getWidth() / 2;
		// The screenshot is decoded to read the wheel's drawn pixels; its centre pixel must be the
		// blue just picked.
		assertEquals(Color.BLUE, BitmapFactory.decodeFile(Host.screenshot(wheel, "text_wheel").getPath()).getPixel(c, c));
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c, c, 0));
		Host.screenshot(wheel, "text_wheel");
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, c * 1.8f, c, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, c * 1.8f, c, 0));
		assertEquals(Color.BLUE, preview.getCurrentTextColor());
		// assertSame: the preview's background must be the very thumbnail bitmap of box 1.
		assertSame(adder.fontThumbnails[1], ((BitmapDrawable) preview.getBackground()).getBitmap());
		Host.screenshot(adder.getWindow().getDecorView(), "text_addnew");

		adder.findViewById(R.id.btnTextChoice).performClick();
		assertTrue(adder.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(adder).getResultCode());
		Intent result = shadowOf(adder).getResultIntent();
		assertEquals("AddNew", result.getStringExtra("DecoMode"));
		assertEquals("Hello", result.getStringExtra("DecoText"));
		assertEquals("DejaVuSerif.ttf", result.getStringExtra("FontName"));
		// Colour travels as the decimal string of the int; Color.BLUE is 0xFF0000FF, so the string
		// is negative, "-16776961".
		assertEquals(String.valueOf(Color.BLUE), result.getStringExtra("TextColor"));
		assertEquals("picsays/say_01.png", result.getStringExtra("BoxFile"));
		assertEquals("1", result.getStringExtra("TextShadow"));
	}

	@Test
	public void editPrefillsTextAndColourAndReturnsThemChanged() throws Exception {
		TextAdder adder = open("DecoText", "Old", "TextColor", String.valueOf(Color.RED), "DecoMode", "Edit");
		TextView preview = (TextView) adder.findViewById(R.id.previewText);
		EditText input = (EditText) adder.findViewById(R.id.textInput);
		assertEquals("Old", input.getText().toString());
		assertEquals("Old", preview.getText().toString());
		assertEquals(Color.RED, preview.getCurrentTextColor());
		Host.screenshot(adder.getWindow().getDecorView(), "text_edit");

		input.setText("New");
		tapWheelBlue(adder);
		adder.findViewById(R.id.btnTextChoice).performClick();
		Intent result = shadowOf(adder).getResultIntent();
		assertEquals("Edit", result.getStringExtra("DecoMode"));
		assertEquals("New", result.getStringExtra("DecoText"));
		assertEquals(String.valueOf(Color.BLUE), result.getStringExtra("TextColor"));
		// With no box chosen the result gives NONE, and with no shadow it gives "0".
		assertEquals("NONE", result.getStringExtra("BoxFile"));
		assertEquals("0", result.getStringExtra("TextShadow"));
	}

	@Test
	public void blankInputKeepsTextAndCloseReturnsNothing() throws Exception {
		TextAdder adder = open("DecoText", "Old", "TextColor", String.valueOf(Color.RED), "DecoMode", "Edit");
		((EditText) adder.findViewById(R.id.textInput)).setText("   ");
		assertEquals("Old", adder.text);
		assertEquals("Old", ((TextView) adder.findViewById(R.id.previewText)).getText().toString());

		adder.findViewById(R.id.viewCloseButton).performClick();
		assertTrue(adder.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(adder).getResultCode());
		assertNull(shadowOf(adder).getResultIntent());
	}
}
