package com.mirotro.framework.file.handler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a file's real type from its first bytes, whatever its name says.
 */
public class FileHandler {

	public static enum FileType {
		ZIP("504B0304"), RAR("52617221");

		private String value;

		private FileType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Null when the head matches no known type.
	 */
	public static FileType getType(String filePath) throws IOException {
		String head = getFileHeader(filePath);
		for (FileType type : FileType.values()) {
			// Both the head and the values are upper-case hex, so the match is exact. A file under
			// 4 bytes gives a short head that matches nothing.
			if (head.startsWith(type.getValue())) {
				return type;
			}
		}
		return null;
	}

	private static String getFileHeader(String filePath) throws IOException {
		byte[] b = new byte[4];
		InputStream in = new FileInputStream(filePath);
		int n;
		try {
			n = in.read(b, 0, b.length);
		} finally {
			in.close();
		}
		StringBuilder buf = new StringBuilder();
		// n is -1 for an empty file, so the loop is skipped and the head is empty.
		for (int i = 0; i < n; i++) {
			buf.append(String.format("%02X", b[i]));
		}
		return buf.toString();
	}
}
