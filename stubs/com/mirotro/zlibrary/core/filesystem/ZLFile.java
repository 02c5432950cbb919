/*
 * Stand-in for the reading engine's file access: a file named by a path is a file on the device
 * ("/..."), an entry of a zip archive ("/.../a.zip:entry.txt") or an asset of the app
 * ("wallpapers/...").
 */
package com.mirotro.zlibrary.core.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.mirotro.zlibrary.core.library.ZLibrary;

public abstract class ZLFile {
	public static ZLFile createFileByPath(String path) {
		if (path == null) {
			return null;
		}
		if (!path.startsWith("/")) {
			return new ZLResourceFile(path);
		}
		int colon = path.indexOf(':');
		if (colon > 0) {
			return new ZLArchiveEntryFile(new ZLPhysicalFile(path.substring(0, colon)), path.substring(colon + 1));
		}
		return new ZLPhysicalFile(path);
	}

	public abstract String getPath();

	public abstract boolean exists();

	public abstract long size();

	public abstract InputStream getInputStream() throws IOException;

	public String getShortName() {
		String path = getPath();
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf(':')) + 1);
	}

	public String getExtension() {
		String name = getShortName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	public boolean isArchive() {
		return "zip".equals(getExtension());
	}

	/**
	 * The files in an archive; nothing for any other file.
	 */
	public List<ZLFile> children() {
		return Collections.emptyList();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ZLFile && getPath().equals(((ZLFile)other).getPath());
	}

	@Override
	public int hashCode() {
		return getPath().hashCode();
	}

	static final class ZLPhysicalFile extends ZLFile {
		private final File myFile;

		ZLPhysicalFile(String path) {
			myFile = new File(path);
		}

		public String getPath() {
			return myFile.getPath();
		}

		public boolean exists() {
			return myFile.exists();
		}

		public long size() {
			return myFile.length();
		}

		public InputStream getInputStream() throws IOException {
			return new FileInputStream(myFile);
		}

		@Override
		public List<ZLFile> children() {
			if (!isArchive()) {
				return super.children();
			}
			List<ZLFile> entries = new ArrayList<ZLFile>();
			try {
				ZipFile zip = new ZipFile(myFile);
				try {
					for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
						ZipEntry entry = e.nextElement();
						if (!entry.isDirectory()) {
							entries.add(new ZLArchiveEntryFile(this, entry.getName()));
						}
					}
				} finally {
					zip.close();
				}
			} catch (IOException e) {
			}
			return entries;
		}
	}

	static final class ZLArchiveEntryFile extends ZLFile {
		private final ZLPhysicalFile myArchive;
		private final String myName;

		ZLArchiveEntryFile(ZLPhysicalFile archive, String name) {
			myArchive = archive;
			myName = name;
		}

		public String getPath() {
			return myArchive.getPath() + ":" + myName;
		}

		private ZipEntry entry(ZipFile zip) {
			return zip.getEntry(myName);
		}

		public boolean exists() {
			return size() >= 0;
		}

		public long size() {
			try {
				ZipFile zip = new ZipFile(myArchive.getPath());
				try {
					ZipEntry entry = entry(zip);
					return entry == null ? -1 : entry.getSize();
				} finally {
					zip.close();
				}
			} catch (IOException e) {
				return -1;
			}
		}

		public InputStream getInputStream() throws IOException {
			final ZipFile zip = new ZipFile(myArchive.getPath());
			ZipEntry entry = entry(zip);
			if (entry == null) {
				zip.close();
				throw new IOException("no entry " + myName);
			}
			return new java.io.FilterInputStream(zip.getInputStream(entry)) {
				@Override
				public void close() throws IOException {
					super.close();
					zip.close();
				}
			};
		}
	}

	static final class ZLResourceFile extends ZLFile {
		private final String myPath;

		ZLResourceFile(String path) {
			myPath = path;
		}

		public String getPath() {
			return myPath;
		}

		public boolean exists() {
			try {
				getInputStream().close();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		public long size() {
			return -1;
		}

		public InputStream getInputStream() throws IOException {
			return ZLibrary.Instance().openAsset(myPath);
		}
	}
}
