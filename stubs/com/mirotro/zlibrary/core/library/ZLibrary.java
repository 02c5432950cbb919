/*
 * Stand-in for the reading engine: the platform services it asks for.
 */
package com.mirotro.zlibrary.core.library;

import java.io.IOException;
import java.io.InputStream;

public abstract class ZLibrary {
	private static ZLibrary ourImplementation;

	public static ZLibrary Instance() {
		return ourImplementation;
	}

	protected ZLibrary() {
		ourImplementation = this;
	}

	public abstract InputStream openAsset(String path) throws IOException;

	public abstract void setScreenBrightness(int percent);
}
