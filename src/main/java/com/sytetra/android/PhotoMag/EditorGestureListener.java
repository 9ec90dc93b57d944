/*
 * Routes gestures on the collage editor to editor calls: a double tap starts editing decoration
 * text, and a long press shows the context menu for that event.
 */
package com.sytetra.android.PhotoMag;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class EditorGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final CollageEditor editor;

	EditorGestureListener(CollageEditor collageEditor)
	{
		editor = collageEditor;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e)
	{
		editor.editDecoText();
        return true;
	}

	@Override
	public final boolean onDown(MotionEvent e)
	{
		// Claiming onDown lets the detector see the rest of the gesture.
		return true;
	}

	@Override
    public final void onLongPress(MotionEvent e)
    {
    	editor.showContextMenu(e);
    }

	@Override
	public final boolean onSingleTapUp(MotionEvent e)
	{
		return true;
	}
}
