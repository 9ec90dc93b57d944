/*
 * Indexes images packed into one raw resource and decodes them on request. loadHeader must run
 * first: it stores the context, reads a little-endian entry count and then fixed-size records into
 * entries, and the other methods search that list. getBitmap finds an entry by its category/name
 * path, and decodeSlice reopens the resource, skips to the entry's offset and decodes its bytes.
 * The collect methods append matching paths or name prefixes to a list the caller supplies.
 */
package com.sytetra.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ResourceManager {
	private static String tag = "ResMgr";
	private static Context context = null;
	private static int resourceId = 0;

	private static List<ResourceEntry> entries = new ArrayList<ResourceEntry>();

	/**
	 * Reads the first four bytes as a little-endian int; for example, bytes 0x10, 0x02, 0, 0 give
	 * 16 + 2*256 = 528.
	 */
	private static int readLittleEndianInt(byte[] data) {
		return (data[0] & 0xFF) +
				    ((data[1] & 0xFF) << 8) +
				    ((data[2] & 0xFF) << 16) +
				    ((data[3] & 0xFF) << 24);
	}

	private static Bitmap decodeSlice(int offset, int size, BitmapFactory.Options opts) {
		Bitmap toRet = null;

		// Offsets are measured from the start of the resource, so each decode opens a new stream
		// instead of reusing one.
		try (InputStream is = context.getResources().openRawResource(resourceId)) {
			is.skip(offset);

			byte [] imageData = new byte[size];
			is.read(imageData, 0, size);

			if (opts == null) {
				toRet = BitmapFactory.decodeByteArray(imageData, 0, size);
			} else {
				toRet = BitmapFactory.decodeByteArray(imageData, 0, size, opts);
			}
			System.gc();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return toRet;
	}

	/**
	 * Returns null when no entry matches. sampleSize becomes inSampleSize, so a value of 2 decodes
	 * the image at half its width and height.
	 */
	public static Bitmap getBitmap(String fullName, int sampleSize) {
		ResourceEntry entry = null;
		
		for (int i = 0; i < entries.size(); i++) {
			ResourceEntry temp = entries.get(i);

			// Entries are matched on their joined path: category "icons" with name "star.png"
			// matches "icons/star.png". The first match wins.
			if (fullName.equals(temp.category + "/" + temp.name)) {
				entry = temp;
				break;
			}
		}
		
		Bitmap result = null;
		
		if (entry != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			result = decodeSlice(entry.offset, entry.size, options);
		}
		
		return result;
	}

	/**
	 * Returns the text before the first underscore, so "star_small" gives "star"; a name with no
	 * underscore gives null.
	 */
	private static String extractPrefix(String name) {
		String result = null;

		try {
			int pos = name.indexOf('_');

			if (pos != -1) {
				result = name.substring(0, pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static void loadHeader(Context context) {
		DebugLog.logDebug(tag, "## loadHeader... ");

		ResourceManager.context = context;
		// raw resource holding the packed images
		ResourceManager.resourceId = 2131099648;
		entries.clear();

		try {
			InputStream inputStream =
					ResourceManager.context.getResources().openRawResource(resourceId);
			byte[] resourceCount = new byte[12];

			inputStream.read(resourceCount, 0, 4);

			int rc = readLittleEndianInt(resourceCount);

			// Each record is 88 bytes: a 16-byte category and a 64-byte name, both with NUL
			// padding stripped, then size and offset as little-endian ints, in that order.
			for (int i = 0; i < rc; i++) {
				ResourceEntry entry = new ResourceEntry();

				try {
					byte[] buffer = new byte[128];
					inputStream.read(buffer, 0, 16);
					entry.category = new String(buffer, 0, 16, "UTF-8").replace("\0", "");

					inputStream.read(buffer, 0, 64);
					entry.name = new String(buffer, 0, 64, "UTF-8").replace("\0", "");

					inputStream.read(buffer, 0,  4);
					entry.size = readLittleEndianInt(buffer);

					inputStream.read(buffer, 0, 4);
					entry.offset = readLittleEndianInt(buffer);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The entry is added even if reading its record failed, keeping whatever fields
				// were read before the failure.
				entries.add(entry);
			}

			inputStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Appends the category/name path of each entry in the category whose name begins with prefix.
	 */
	public static void collectNamesWithPrefix(String category, String prefix, List<String> list) {
		for (int i = 0; i < entries.size(); i++) {
			ResourceEntry entry = entries.get(i);

			if (entry.category.equals(category) && entry.name.startsWith(prefix)) {
				list.add(category + "/" + entry.name);
			}
		}
	}

    /**
     * Builds a list of distinct name prefixes for a category. A name that starts with any string
     * already in the list, including strings the caller put there, is skipped; otherwise the text
     * before its first underscore is added. Names with no underscore add nothing.
     */
    public static void collectBaseNames(String category, List<String> list) {
        for (int i = 0; i < entries.size(); i++) {
            ResourceEntry entry = entries.get(i);

            if (entry.category.equals(category)) {
                boolean found = false;

                for (int j = 0; j < list.size(); j++) {
                    if (entry.name.startsWith(list.get(j))) {
                        found = true;
                        break;
                    }
                }

                if (! found) {
                    String prefix = extractPrefix(entry.name);

                    if (prefix != null) {
                        list.add(prefix);
                    }
                }
            }
        }
    }

	/**
	 * Appends the full path of every entry in the category, in header order.
	 */
	public static void collectNames(String category, List<String> list) {
		for (int i = 0; i < entries.size(); i++) {
			ResourceEntry entry = entries.get(i);
			
			if (entry.category.equals(category)) {
				list.add(category + "/" + entry.name);
			}
		}
	}
}
