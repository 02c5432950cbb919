/*
 * Thin replacement for the java-unrar library, which no registry serves: it hands each call on to
 * its maintained successor, junrar.
 */
package de.innosystec.unrar;

import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Archive {
	private final com.github.junrar.Archive archive;

	public Archive(File file) throws Exception {
		archive = new com.github.junrar.Archive(file);
	}

	public List<FileHeader> getFileHeaders() {
		List<FileHeader> headers = new ArrayList<FileHeader>();
		for (com.github.junrar.rarfile.FileHeader header : archive.getFileHeaders()) {
			headers.add(new FileHeader(header));
		}
		return headers;
	}

	public FileHeader nextFileHeader() {
		com.github.junrar.rarfile.FileHeader header = archive.nextFileHeader();
		return header == null ? null : new FileHeader(header);
	}

	public void extractFile(FileHeader header, OutputStream out) throws Exception {
		archive.extractFile(header.header, out);
	}

	public void close() throws IOException {
		archive.close();
	}
}
