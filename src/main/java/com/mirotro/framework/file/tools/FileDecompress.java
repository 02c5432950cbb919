/*
 * Extracts one text file from a zip or rar archive into a destination directory, naming it after
 * the archive with a .txt extension. deCompress picks the format from the path's extension and
 * calls unzip or unrar; only the rar branch adds a trailing separator to the destination. Both
 * extractors take a single entry whose name ends in 'txt' and print exceptions raised inside their
 * try blocks instead of throwing them, so an archive with no suitable entry simply produces no
 * file.
 */
package com.mirotro.framework.file.tools;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public final class FileDecompress {

    /**
     * Takes the first entry whose name ends in 'txt' (case-sensitive) with a recorded size of 500
     * bytes or more, and writes it to destPath + base name + '.txt'; an existing file of that name
     * is deleted first.
     */
    private static void unzip(String zipFile, String destPath) throws Exception {
        // Output name is the archive's name without its extension, e.g. "/sd/book.v2.zip" gives
        // "book.v2.txt".
        String fileTxt = zipFile.substring(zipFile.lastIndexOf("/") + 1, zipFile.lastIndexOf("."))
                + ".txt";
        ZipFile zf = null;
        FileOutputStream os = null;
        InputStream in = null;
        try {
            File file = new File(zipFile);
            zf = new ZipFile(file);
            Enumeration<ZipEntry> entries = zf.getEntries();
            ZipEntry zipEntry = null;
            File f = null;
            boolean found = false;
            // 取第一个不小于500字节的txt文件
            while (entries.hasMoreElements()) {
                zipEntry = entries.nextElement();
                f = new File(zipEntry.getName());
                // A name without '.' yields the whole name as its suffix, since lastIndexOf
                // returns -1 and the substring starts at 0.
                String suffixName = f.getName().substring(f.getName().lastIndexOf(".") + 1,
                        f.getName().length());
                if (suffixName.equals("txt") && zipEntry.getSize() >= 500) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
            // destPath is joined directly, so it must end with a separator: "/sd/out" and
            // "book.txt" give "/sd/outbook.txt".
            File tFile = new File(destPath + fileTxt);
            if (tFile.exists()) {
                tFile.delete();
            }
            tFile.createNewFile();
            os = new FileOutputStream(tFile);
            in = zf.getInputStream(zipEntry);
            int len = -1;
            byte buffer[] = new byte[2048];
            // Copies in 2048-byte chunks until read returns -1 at the end of the entry.
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                os.flush();
            }
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the streams and the archive whether extraction finished, found nothing or
            // failed part way.
            for (java.io.Closeable c : new java.io.Closeable[] {os, in, zf}) {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Unlike unzip there is no size minimum: the first header whose name ends in 'txt' is taken,
     * and the output is still named after the archive, not after the entry.
     */
    private static void unrar(String rarFile, String destPath) throws Exception {
        Archive ar = null;
        FileOutputStream os = null;
        // Computed before the try, so a path with no '.' after its last '/' throws out of this
        // method instead of being printed.
        String fileTxt = rarFile.substring(rarFile.lastIndexOf("/") + 1, rarFile.lastIndexOf("."))
                + ".txt";
        try {
            ar = new Archive(new File(rarFile));
            List<FileHeader> headers = ar.getFileHeaders();
            FileHeader txtHeader = null;
            for (FileHeader file : headers) {
                String filename = file.getFileNameString();
                String suffixName = filename.substring(filename.lastIndexOf(".") + 1,
                        filename.length());
                if (suffixName.equals("txt")) {
                    txtHeader = file;
                    break;
                }
            }

            if (txtHeader != null) {
                if (txtHeader.isDirectory()) {
                    // directories are skipped
                } else {
                    // Traced with a '/' separator: destPath "/sd/out/" and fileTxt "book.txt" give
                    // "/sd/out/book.txt", whose parent "/sd/out" is created below if missing; the
                    // same joined path is then rebuilt as the output file.
                    String dirPath = "";
                    // 获得解压路径
                    if (File.separator.equals("/")) {
                        // unix形势的路径
                        String regex = "\\\\";
                        dirPath = (destPath + fileTxt.replaceAll(regex, "/"));
                        // 获得文件的根目录
                        dirPath = dirPath.substring(0, dirPath.lastIndexOf("/"));
                    } else {
                        // 为window形势的路径
                        String regex = "/";
                        dirPath = (destPath + fileTxt.replaceAll(regex, "\\\\"));
                        // 获得文件的根目录
                        dirPath = dirPath.substring(0, dirPath.lastIndexOf("\\"));
                    }

                    // 创造文件夹
                    String regex = "\\\\";
                    File dirFile = new File(dirPath);
                    // mkdirs also creates any missing parent directories.
                    if (!dirFile.exists() || !dirFile.isDirectory()) {
                        dirFile.mkdirs();
                    }
                    // 获得解压文件的路径
                    if (File.separator.equals("/")) {
                        // unix 形势路径
                        dirPath = (destPath + fileTxt.replaceAll(regex, "/"));
                    } else {
                        // windows 形势路径
                        regex = "/";
                        dirPath = (destPath + fileTxt.replaceAll(regex, "\\\\"));
                    }
                    // 创造文件并且写入
                    os = new FileOutputStream(new File(dirPath));
                    ar.extractFile(txtHeader, os);
                    os.close();
                    os = null;
                }
                ar.nextFileHeader();
            }
            ar.close();
            ar = null;
        } catch (Exception e) {
            // Errors are printed and the method returns; finally still closes the stream and the
            // archive if they remain open.
            e.printStackTrace();
            return;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (ar != null) {
                try {
                    ar.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void deCompress(String localfilepath, String decompressPath) throws Exception {
        // The extension is the text after the last '.', matched case-sensitively, so "book.ZIP"
        // falls through to the exception.
        String type = localfilepath.substring(localfilepath.lastIndexOf(".") + 1);
        if (type.equals("zip")) {
            unzip(localfilepath, decompressPath);
        } else if (type.equals("rar")) {
            // An empty decompressPath makes charAt throw; otherwise "/sd/out" becomes "/sd/out/"
            // where the separator is '/'.
            char lastChar = decompressPath.charAt(decompressPath.length() - 1);
            String destPath = "";
            if (lastChar == '/' || lastChar == '\\') {
                destPath = decompressPath;
            } else {
                // 补上末尾的分隔符
                destPath = decompressPath + File.separator;
            }
            unrar(localfilepath, destPath);
        } else {
            throw new Exception("只支持zip和rar格式的压缩包！");
        }
    }
}
