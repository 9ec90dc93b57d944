/*
 * One cell of a collage grid, located by column and row in CollageEditor.gridLayouts. Its geometry
 * is that layout's fractional x, y, width and height scaled to the editor canvas, with vertical
 * margins added.
 */
package com.sytetra.android.PhotoMag;

import android.view.ViewGroup;

final class GridCell
{
	final CollageEditor editor;

	public int column = -1;
    public int row = -1;
    public ViewGroup view = null;

    public GridCell(CollageEditor collageEditor, int col, int r)
    {
    	editor = collageEditor;
        column = col;
        row = r;
    }

    public final ViewGroup getView()
    {
        return (ViewGroup) view.getTag();
    }

    public final int getX()
    {
        return (int) ( editor.canvasWidth * (CollageEditor.gridLayouts[row][column][0]));
    }

    public final int getY()
    {
        // Example: canvasHeight 800, fraction 0.5 and topMargin 40 give y = 400 + 40 = 440.
        return  (int) ( editor.canvasHeight * (CollageEditor.gridLayouts[row][column][1]) ) + editor.topMargin;
    }

    public final int getWidth()
    {
        return (int) ( editor.canvasWidth * (CollageEditor.gridLayouts[row][column][2]));
    }

    public final int getHeight()
    {
        return (int) ( editor.canvasHeight * (CollageEditor.gridLayouts[row][column][3]) ) + editor.bottomMargin;
    }

    
    /**
     * Probes findCellAt at this cell's top-left corner and reports true when that call returns a
     * non-negative index.
     */
    public final boolean isFree()
    {
    	int result = editor.findCellAt(new GridCell(editor, column, row).getX(),  new GridCell(editor, column, row).getY());

    	return result >= 0; 
    }
}
