/*
 * Checked exception under DownloadException that carries only a message; doInBackground catches
 * it.
 */
package com.mirotro.framework.file.download;

public class FileAlreadyExistException extends DownloadException {
    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String string) {
        super(string);
    }
}
