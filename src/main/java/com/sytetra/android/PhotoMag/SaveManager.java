/*
 * Keeps the saved-collage index and a few counters and settings in static fields, and stores them
 * all in one binary file under the app data path. loadData reads the file field by field and
 * saveData writes the same fields in the same order, so a change to one must be mirrored in the
 * other. addItem and removeItem change the map keyed by collage name and then rewrite the whole
 * file. listItems filters by timestamp against the current time and sorts newest first.
 */
package com.sytetra.android.PhotoMag;

import android.content.Context;

import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class SaveManager {
	private static final String TAG = "SaveMgr";
	private static Context appContext = null;

	public static int dataVersion = 0;
	public static int itemCount = 0;
	public static int revision = 0;
	
	public static String ownerName = "";
	public static String folderName = "";
	public static String storagePath = "";
	public static int maxSaves = 100;
	public static int timeLimit = 0;
	public static int uploadCount = 0;
	public static int shareCount = 0;
	/**
	 * Adding a collage whose name is already a key replaces the old entry.
	 */
	public static HashMap<String, SavedCollage> saveItems = new HashMap<String, SavedCollage>();	// key = file name
	
	/**
	 * Per-file deco flags, seeded with three entries by the constructor and overwritten by any
	 * values read from the file.
	 */
	public static HashMap<String, Boolean> decoFlags = new HashMap<String, Boolean>();
	
	public static SavedCollage getSaveItem(String key) {
		DebugLog.logDebug(TAG, "## getCoItem: " + saveItems.size() + ". fileName = " + key);
		return saveItems.get(key);
	}

	public static SaveManager instance = null;

	/**
	 * Created on the first call; creating it seeds decoFlags.
	 */
	public static SaveManager getInstance() {
		if (instance == null) {
			instance = new SaveManager();
		}
		return instance;
	}

	/**
	 * Runs on every construction, not only through getInstance; put replaces existing values, so
	 * flags loaded earlier are reset to true for these three keys.
	 */
	public SaveManager() {
		decoFlags.put("decos/bas_01.png", true);		
		decoFlags.put("decos/bas_02.png", true);		
		decoFlags.put("decos/bas_03.png", true);		
	}


	/**
	 * filterType 1 keeps items timestamped at or after now, 2 keeps those before now, 0 keeps all,
	 * and any other value keeps none.
	 */
	public static List<SavedCollage> listItems(int filterType) {
		// 0:all, 1:pending, 2:past
		List<SavedCollage> list = new ArrayList<SavedCollage>();
		for (String key : saveItems.keySet()) {
			SavedCollage temp = saveItems.get(key);
			// The current time is read once per item, so the cut-off can move slightly during the
			// loop.
			long datetime = AppUtils.currentTime();
			if (filterType == 0) {
				list.add(temp);
			} else if (filterType == 1 && temp.timestamp >= datetime) {
				list.add(temp);
			} else if (filterType == 2 && temp.timestamp < datetime) {
				list.add(temp);
			}
		}
		Collections.sort(list, new SaveItemDateComparator());
		return list;
	}

	public static void setContext(Context context) {
		appContext = context;
	}

	/**
	 * Each add or remove rewrites the whole file, and returns false when it could not be written.
	 */
	public static boolean addItem(SavedCollage saveItem) {
		DebugLog.logDebug(TAG, "## Add save collage file = " + saveItem.name);
		saveItems.put(saveItem.name, saveItem);
		return saveData();
	}

	public static int getItemCount() {
		return saveItems.size();
	}

	public static boolean removeItem(String name) {
		saveItems.remove(name);
		return saveData();
	}

	public static boolean loadData() {
		DebugLog.logDebug(TAG, "## loadData...");
		boolean result = false;
		// A missing or short file throws; the exception is printed and false returned, while
		// values read before the failure stay set.
		try (FileInputStream fis = new FileInputStream(AppUtils.dataPath + "files/dbsav.bin")) {
			DataInputStream dis = new DataInputStream(fis);
			dataVersion = dis.readInt();
			itemCount = dis.readInt();
			revision = dis.readInt();
			ownerName = dis.readUTF();
			folderName = dis.readUTF();
			storagePath = dis.readUTF();
			maxSaves = dis.readInt();
			timeLimit = dis.readInt();
			uploadCount = dis.readInt();
			shareCount = dis.readInt();
			int collageCount = dis.readInt();
			for (int i = 0; i < collageCount; i++) {
				SavedCollage co = new SavedCollage();
				co.readFrom(dis);
				// Items are put into the existing map, so entries already in memory that are not
				// in the file remain.
				saveItems.put(co.name, co);
			}
			int flagCount = dis.readInt();
			for (int i = 0; i < flagCount; i++) {
				String key = dis.readUTF();
				Boolean value = dis.readBoolean();
				decoFlags.put(key, value);
			}
			dis.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static boolean saveData() {
		DebugLog.logDebug(TAG, "## saveData...");
		boolean result = true;
		try (FileOutputStream fos = new FileOutputStream(AppUtils.dataPath + "files/dbsav.bin")) {
			DataOutputStream dos = new DataOutputStream(fos);

			// data format version
			dos.writeInt(102);
			dos.writeInt(itemCount);
			dos.writeInt(revision);
			// writeUTF needs non-null strings; a null here makes the save throw and return false.
			dos.writeUTF(ownerName);
			dos.writeUTF(folderName);
			dos.writeUTF(storagePath);
			dos.writeInt(maxSaves);
			dos.writeInt(timeLimit);
			dos.writeInt(uploadCount);
			dos.writeInt(shareCount);
			dos.writeInt(saveItems.size());
			// HashMap order is arbitrary, so items are stored in no set order; listItems sorts
			// them when they are read out.
			for (String key : saveItems.keySet()) {
				SavedCollage col = saveItems.get(key);
				col.writeTo(dos);
			}
			dos.writeInt(decoFlags.size());
			for (String key : decoFlags.keySet()) {
				boolean res = decoFlags.get(key);
				dos.writeUTF(key);
				dos.writeBoolean(res);
			}
			dos.flush();
			dos.close();
			
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}
}
