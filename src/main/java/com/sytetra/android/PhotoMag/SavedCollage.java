/*
 * Saved collage layout with its photo pieces, written to and read from a binary format by writeTo
 * and readFrom, and ordered by name ignoring case. The two methods must keep exactly the same
 * field order and types, since the format has no field tags or version. Failures surface only as
 * IOExceptions; both methods otherwise return true.
 */
package com.sytetra.android.PhotoMag;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SavedCollage implements Serializable, Comparable {
	
	public long timestamp = 0;
	public String name = null;
	
	public int collageMode = 0;
	public int backgroundColor = -1;
	
	public int cellMargin = 0;
	public int itemBorderColor = -1;
	public int itemBorderWidth = 0;
	
	public String backgroundPath = "";
	public String framePath = "";
	
	public String overlayPath = "";
	public int gridType = -1;
	public int selectedCell = -1;
	public List<PhotoInfo> pieces = new ArrayList<PhotoInfo>();
	
	public SavedCollage() {}
	
	public SavedCollage(String name) {
		this.name = name;
	}
	
	public void addPiece(PhotoInfo value) {
		pieces.add(value);
	}
	
	/**
	 * Truncated input ends in an EOFException partway through, leaving the fields read so far
	 * already assigned.
	 */
	public boolean readFrom(DataInputStream dis) throws IOException {
		
		timestamp = dis.readLong();
		name = dis.readUTF();
		collageMode = dis.readInt();
		backgroundColor = dis.readInt();
		cellMargin = dis.readInt();
		itemBorderColor = dis.readInt();
		itemBorderWidth = dis.readInt();
		backgroundPath = dis.readUTF();
		framePath = dis.readUTF();
		overlayPath = dis.readUTF();
		gridType = dis.readInt();
		selectedCell = dis.readInt();
		
		// pieces is not cleared first, so reading into an object that already has pieces appends
		// the loaded ones after them.
		int pieceCount = dis.readInt();
		
		for (int i = 0; i < pieceCount; i++) {
			
			PhotoInfo pi = new PhotoInfo();
			
			pi.fileName = dis.readUTF();
			pi.description = dis.readUTF();
			pi.sourceIndex = dis.readInt();
			pi.mode = dis.readInt();
			pi.titleText = dis.readUTF();
			pi.textColor = dis.readInt();
			pi.borderColor = dis.readInt();
			pi.borderWidth = dis.readInt();
			pi.brightness = dis.readFloat();
			pi.contrast = dis.readFloat();
			pi.saturation = dis.readFloat();
			pi.hue = dis.readFloat();
			pi.zOrder = dis.readInt();
			
			// Each piece ends with nine matrixValues floats, so its fixed part is 6 ints and 13
			// floats, 76 bytes, plus three length-prefixed strings.
			for (int j = 0; j < 9; j++)
				pi.matrixValues[j] = dis.readFloat();
			
			pieces.add(pi);
		}
		
		return true;
	}//readFrom
	
	/**
	 * A zero timestamp is replaced with the current time, so writing changes the object. name,
	 * backgroundPath, framePath, overlayPath and each piece's fileName, description and titleText
	 * must be non-null. Each string must also fit writeUTF's 65535-byte encoded limit.
	 */
	public boolean writeTo(DataOutputStream dos) throws IOException {
		
		if (timestamp == 0)
			timestamp = System.currentTimeMillis();
		
		// The header's fixed part is one long and eight ints including the piece count, 40 bytes,
		// plus four strings each with a 2-byte length prefix.
		dos.writeLong(timestamp);
		dos.writeUTF(name);
		dos.writeInt(collageMode);
		dos.writeInt(backgroundColor);
		dos.writeInt(cellMargin);
		dos.writeInt(itemBorderColor);
		dos.writeInt(itemBorderWidth);
		dos.writeUTF(backgroundPath);
		dos.writeUTF(framePath);
		dos.writeUTF(overlayPath);
		dos.writeInt(gridType);
		dos.writeInt(selectedCell);
		
		int pieceCount = pieces.size();
		// Written before the pieces so readFrom knows how many records follow.
		dos.writeInt(pieceCount);
		
		for (int i = 0; i < pieceCount; i++) {
			
			PhotoInfo pi = pieces.get(i);
			
			dos.writeUTF(pi.fileName);
			dos.writeUTF(pi.description);
			dos.writeInt(pi.sourceIndex);
			dos.writeInt(pi.mode);
			dos.writeUTF(pi.titleText);
			dos.writeInt(pi.textColor);
			dos.writeInt(pi.borderColor);
			dos.writeInt(pi.borderWidth);
			dos.writeFloat(pi.brightness);
			dos.writeFloat(pi.contrast);
			dos.writeFloat(pi.saturation);
			dos.writeFloat(pi.hue);
			dos.writeInt(pi.zOrder);
			
			for (int j = 0; j < 9; j++) {
				dos.writeFloat(pi.matrixValues[j]);
			}
		}
		
		return true;
	}//writeTo

	@Override // java.lang.Comparable
	public int compareTo(Object another) {
		
		// Throws ClassCastException for an object that is not a SavedCollage and
		// NullPointerException when either name is null; e.g. beach sorts before City.
		SavedCollage other = (SavedCollage) another;
		return this.name.compareToIgnoreCase(other.name);
	}
	
	@Override // java.lang.Object
	public String toString() {
		return name;
	}
	
}//class SavedCollage
