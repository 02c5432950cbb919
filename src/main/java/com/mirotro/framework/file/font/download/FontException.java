/*
 * Checked exception carrying a message and an optional extra string; getExtra returns null after
 * the one-argument constructor.
 */
package com.mirotro.framework.file.font.download;

public class FontException extends Exception {
    private static final long serialVersionUID = 1L;
    private String mExtra;

    public FontException(String string) {
        super(string);
    }

    public FontException(String string, String extra) {
        super(string);
        this.mExtra = extra;
    }

    public String getExtra() {
        return this.mExtra;
    }
}
