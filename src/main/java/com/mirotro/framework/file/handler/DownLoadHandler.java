/*
 * Turns a downloaded book file into a readable one. An .epub file is returned unchanged. A file
 * that FileHandler.getType reports as RAR or ZIP is extracted into a books directory, and the
 * extracted .txt file is returned in its place. Any other type, or no detected type, returns the
 * input file. Exceptions during detection or extraction are printed, and null is returned.
 */
package com.mirotro.framework.file.handler;

import android.os.Environment;

import com.mirotro.framework.configuration.Configuration;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.file.tools.FileDecompress;

import java.io.File;
import java.io.IOException;

public final class DownLoadHandler {

    public static File handleFile(File file){
        File bookFile = null;
        String tmpbook = "";
        // The extraction target is external storage plus the configured books path when storage is
        // mounted; otherwise it is the app's internal files directory with a trailing separator.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState())) {
            tmpbook = Environment.getExternalStorageDirectory() + Configuration.getBooksPath();

        } else {
            tmpbook = CoreApplication.mContext.getFilesDir().getPath() + File.separator;

        }

        // Splits the name at the last dot: "novel.txt" gives the base "novel" and the extension
        // "txt".
        String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
        String fileEnd = file.getName().substring(file.getName().lastIndexOf(".") + 1,
                file.getName().length());
        if (fileEnd.equals("epub")) {
            bookFile = file;
        } else {
            try {
                FileHandler.FileType filetype = FileHandler.getType(file
                        .getPath());
                if (filetype != null) {
                    switch (filetype) {
                        case RAR:
                            // An archive saved with a .txt name is first renamed to .rar; if the
                            // rename fails, the file is extracted under its old name.
                            if (fileEnd.equals("txt")) {
                                String path = file.getPath().substring(0,
                                        file.getPath().lastIndexOf(".")) + ".rar";
                                boolean isRename = file.renameTo(new File(path));
                                if (isRename) {
                                    file = new File(path);
                                }
                            }
                            FileDecompress.deCompress(file.getPath(), tmpbook);
                            // The expected output is <target dir><base>.txt, for example
                            // novel.txt. The archive is deleted only when that file exists, and
                            // this File is returned even if it does not exist.
                            bookFile = new File(tmpbook + fileName + ".txt");
                            if (bookFile.exists())
                                file.delete();
                            break;
                        case ZIP:
                            // Works the same as the RAR case, using a .zip extension.
                            if (fileEnd.equals("txt")) {
                                String path = file.getPath().substring(0,
                                        file.getPath().lastIndexOf(".")) + ".zip";
                                boolean isRename = file.renameTo(new File(path));
                                if (isRename) {
                                    file = new File(path);
                                }
                            }
                            FileDecompress.deCompress(file.getPath(), tmpbook);
                            bookFile = new File(tmpbook + fileName + ".txt");
                            if (bookFile.exists())
                                file.delete();
                            break;
                        default:
                            bookFile = file;
                            break;
                    }
                } else {
                    bookFile = file;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bookFile;
    }
}
