/*
 * Stand-in for the reading engine: reads a TrueType file's family and style names from its
 * name table.
 */
package com.mirotro.zlibrary.core.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ZLTTFInfoDetector {
	private static final int NAME_TAG = 0x6E616D65; // "name"

	/**
	 * Null when the file is not a TrueType or OpenType font, or names no family.
	 */
	public ZLTTFInfo detectInfo(File file) throws IOException {
		final RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			if (in.length() < 12) {
				return null;
			}
			final int version = in.readInt();
			if (version != 0x00010000 && version != 0x74727565 && version != 0x4F54544F) {
				return null;
			}
			final int numTables = in.readUnsignedShort();
			in.skipBytes(6);
			for (int i = 0; i < numTables; ++i) {
				final int tag = in.readInt();
				in.skipBytes(4);
				final long offset = in.readInt() & 0xFFFFFFFFL;
				in.skipBytes(4);
				if (tag == NAME_TAG) {
					return readNames(in, offset);
				}
			}
			return null;
		} finally {
			in.close();
		}
	}

	private ZLTTFInfo readNames(RandomAccessFile in, long tableOffset) throws IOException {
		in.seek(tableOffset + 2);
		final int count = in.readUnsignedShort();
		final long stringsOffset = tableOffset + in.readUnsignedShort();
		final ZLTTFInfo info = new ZLTTFInfo();
		for (int i = 0; i < count; ++i) {
			in.seek(tableOffset + 6 + 12 * i);
			final int platform = in.readUnsignedShort();
			in.skipBytes(4);
			final int nameId = in.readUnsignedShort();
			final int length = in.readUnsignedShort();
			final int offset = in.readUnsignedShort();
			if (nameId != 1 && nameId != 2) {
				continue;
			}
			final byte[] bytes = new byte[length];
			in.seek(stringsOffset + offset);
			in.readFully(bytes);
			// Windows and Unicode names are UTF-16; Macintosh ones are single bytes.
			final String name = new String(bytes, platform == 1 ? "ISO-8859-1" : "UTF-16BE");
			if (nameId == 1 && (info.FamilyName == null || platform == 3)) {
				info.FamilyName = name;
			} else if (nameId == 2 && (info.SubFamilyName == null || platform == 3)) {
				info.SubFamilyName = name;
			}
		}
		return info.FamilyName != null ? info : null;
	}
}
