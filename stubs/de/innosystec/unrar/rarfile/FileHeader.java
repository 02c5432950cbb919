/*
 * Thin replacement for the java-unrar library, which no registry serves: an entry of a rar
 * archive, read through junrar.
 */
package de.innosystec.unrar.rarfile;

public class FileHeader {
	public final com.github.junrar.rarfile.FileHeader header;

	public FileHeader(com.github.junrar.rarfile.FileHeader header) {
		this.header = header;
	}

	public String getFileNameString() {
		return header.getFileName();
	}

	public boolean isDirectory() {
		return header.isDirectory();
	}
}
