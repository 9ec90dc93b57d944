/*
 * Orders SavedCollage items by timestamp, newest first: timestamps 200 and 100 compare as -1, so
 * 200 sorts ahead; equal timestamps give 0.
 */
package com.sytetra.android.PhotoMag;

import java.util.Comparator;

final class SaveItemDateComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		SavedCollage item1 = (SavedCollage) o1;
		SavedCollage item2 = (SavedCollage) o2;
		return (item1.timestamp == item2.timestamp ? 0 : 
			(item1.timestamp > item2.timestamp ? -1 : 1));
	}
}
