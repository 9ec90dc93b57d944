/*
 * One image packed in the raw resource: its category, name, byte size and offset, as read by
 * ResourceManager.loadHeader.
 */
package com.sytetra.android.ads;

final class ResourceEntry {
    public String category;
    public String name;
    public int offset;
    public int size;
}
