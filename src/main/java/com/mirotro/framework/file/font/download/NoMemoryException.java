/*
 * Signals that free storage is smaller than the number of bytes a download still needs.
 */
package com.mirotro.framework.file.font.download;

public class NoMemoryException extends FontException {

    private static final long serialVersionUID = 1L;

    public NoMemoryException(String message) {
        super(message);
    }

}
