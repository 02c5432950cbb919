/*
 * Checked exception under FontException that carries only a message and no extra string.
 */
package com.mirotro.framework.file.font.download;

public class FileAlreadyExistException extends FontException {
    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String string) {
        super(string);
    }
}
