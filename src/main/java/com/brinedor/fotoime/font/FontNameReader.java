/*
 * Parses just enough of the sfnt layout to reach one string. It reads the header (or the
 * collection header and then the first font's header), then the table directory, then the name
 * records of the "name" table. readFontFile walks to that table and hands over to readNameTable,
 * which leaves the result in the fontName field of the shared instance. getFontName must therefore
 * be called after readFontFile and before any other read through getInstance.
 */
package com.brinedor.fotoime.font;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the full font name (name id 4 of the "name" table) of a TrueType/OpenType file, or of the
 * first font of a collection. The Windows (Unicode) record is preferred over the Macintosh one.
 */
public class FontNameReader {
    private static final int FULL_FONT_NAME = 4;
    private static final int PLATFORM_MACINTOSH = 1;
    private static final int PLATFORM_WINDOWS = 3;

    private static FontNameReader instance;

    private String fontName;

    public static synchronized FontNameReader getInstance() {
        if (instance == null) {
            instance = new FontNameReader();
        }
        return instance;
    }

    /** The name of the file read last; null when it had none or could not be read. */
    public String getFontName() {
        return fontName;
    }

    /**
     * The RandomAccessFile constructor throws before the try when the path can't be opened, so
     * nothing is left open; any IOException, including one from a truncated file, reaches the
     * caller.
     */
    public void readFontFile(String path) throws IOException {
        fontName = null;
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            // Table offsets are counted from the start of the file, but the font's own header
            // starts at fontOffset, which is 0 for a single font.
            long fontOffset = 0;
            if (file.readInt() == 0x74746366) {
                // "ttcf": a collection; its first offset leads to the first font.
                file.skipBytes(8);
                // Masking keeps an offset of 2^31 or more positive instead of turning it into a
                // negative int.
                fontOffset = file.readInt() & 0xFFFFFFFFL;
                file.seek(fontOffset + 4);
            }
            // For a single font this reads right after the 4-byte version, at offset 4; for a
            // collection the seek above put the file at the same place within the first font.
            int numTables = file.readUnsignedShort();
            // Table records start after the 12-byte header and are 16 bytes each: tag, a skipped
            // checksum, offset, and a skipped length.
            file.seek(fontOffset + 12);
            for (int i = 0; i < numTables; i++) {
                int tag = file.readInt();
                file.skipBytes(4);
                long tableOffset = file.readInt() & 0xFFFFFFFFL;
                file.skipBytes(4);
                // If no record matches, the loop ends and fontName stays null.
                if (tag == 0x6E616D65) {
                    // "name"
                    readNameTable(file, tableOffset);
                    return;
                }
            }
        } finally {
            file.close();
        }
    }

    private void readNameTable(RandomAccessFile file, long tableOffset) throws IOException {
        // The table begins with a 2-byte format, skipped here, then the record count and the
        // offset of the string storage from the table's start.
        file.seek(tableOffset + 2);
        int count = file.readUnsignedShort();
        long stringsOffset = tableOffset + file.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            // Records are 12 bytes each, from byte 6 of the table: platform, two skipped 2-byte
            // ids, name id, length and offset into storage; for example, record 2 starts at
            // tableOffset + 30.
            file.seek(tableOffset + 6 + i * 12);
            int platformId = file.readUnsignedShort();
            file.skipBytes(4);
            int nameId = file.readUnsignedShort();
            int length = file.readUnsignedShort();
            int offset = file.readUnsignedShort();
            // The first full name of any platform is kept, and once one is held only a Windows
            // record may replace it; with a Macintosh record before a Windows one, the Macintosh
            // name is read and then overwritten.
            if (nameId != FULL_FONT_NAME || (fontName != null && platformId != PLATFORM_WINDOWS)) {
                continue;
            }
            byte[] bytes = new byte[length];
            file.seek(stringsOffset + offset);
            file.readFully(bytes);
            // Macintosh names are decoded as ISO-8859-1, every other platform id as UTF-16BE.
            fontName = new String(bytes, platformId == PLATFORM_MACINTOSH ? "ISO-8859-1" : "UTF-16BE");
            // A Windows name ends the search; any other name can still be replaced by a later
            // Windows record.
            if (platformId == PLATFORM_WINDOWS) {
                return;
            }
        }
    }
}
