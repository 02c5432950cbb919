/*
 * An exception for a failed download, carrying an optional extra string beside its message.
 * getExtra returns null when the one-argument constructor was used.
 */
package com.mirotro.framework.file.download;

public class DownloadException extends Exception {
    private static final long serialVersionUID = 1L;
    private String mExtra;

    public DownloadException(String string) {
        super(string);
    }

    public DownloadException(String string, String extra) {
        super(string);
        this.mExtra = extra;
    }

    public String getExtra() {
        return this.mExtra;
    }
}
