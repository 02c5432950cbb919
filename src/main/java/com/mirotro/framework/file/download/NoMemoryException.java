/*
 * Thrown by download when free storage is smaller than the bytes still to fetch.
 */
package com.mirotro.framework.file.download;

public class NoMemoryException extends DownloadException {
    private static final long serialVersionUID = 1L;

    public NoMemoryException(String string) {
        super(string);
    }
}
