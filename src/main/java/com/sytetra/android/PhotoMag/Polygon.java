/*
 * Tests whether a point lies inside a quadrilateral built from the first eight floats of an array,
 * read as four x,y pairs and truncated to ints. containsPoint uses even-odd ray casting, flipping
 * the result for each edge crossed to the left of the point.
 */
package com.sytetra.android.PhotoMag;

public final class Polygon {
	private final int xCoords[];
	private final int yCoords[];
	private final int vertexCount; // number of vertex

	public Polygon(float[] points) {
		vertexCount = 4;
		xCoords = new int[vertexCount];
		yCoords = new int[vertexCount];

		int i_x = 0;
		for (int i = 0; i < vertexCount * 2; i += 2) {
			xCoords[i_x] = (int) points[i];
			yCoords[i_x] = (int) points[i + 1];
			i_x++;
		}
	}

	public final boolean containsPoint(float x, float y) {
		boolean myresult = false; // default to a zero result
		int k, j = vertexCount - 1; // start with last vertex
		for (k = 0; k < vertexCount; k++) {
			// An edge counts only when it straddles y, so its two y values differ and the division
			// below is never by zero.
			if ((yCoords[k] < y && yCoords[j] >= y) || (yCoords[j] < y && yCoords[k] >= y)) {
				if ((xCoords[k] + (y - yCoords[k]) / (yCoords[j] - yCoords[k])
						* (xCoords[j] - xCoords[k]) < x)) {
					myresult = !myresult;
				}
			}
			j = k; // j follows k each time
		}
		return myresult;
	}
}
