/*
 * A plain data holder whose public fields callers set and read directly; thumbnailPath may stay
 * null and nothing here checks any field.
 */
package com.brinedor.fotoime.model;

/**
 * One image of the MediaStore, with its thumbnail when one is recorded, and whether the photo
 * panel has it checked.
 */
public class MediaItem {
    public long id;
    public long dateAdded;
    public String path;
    public String thumbnailPath;
    public boolean selected;
}
