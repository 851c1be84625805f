package com.jalvonex.universaltools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.format.Formatter;

import com.jalvonex.universaltools.application.MyApplication;
import com.jalvonex.universaltools.bean.ApkInfo;
import com.jalvonex.universaltools.bean.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtils {

    public static FileInfo getFileInfoFromFile(File file) {
        FileInfo info = new FileInfo();
        info.fileName = file.getName();
        info.filePath = file.getAbsolutePath();
        info.fileSize = file.length();
        info.lastModified = file.lastModified();
        return info;
    }

    /**
     * A size in bytes as the system shows it, e.g. "1.5 MB".
     */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * The extension of a file name, lower case and without its dot, or "" when it has none.
     */
    public static String getExtension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static final List<String> OFFICE = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx");
    private static final List<String> ARCHIVES = Arrays.asList("zip", "rar", "tar", "gz");

    /**
     * 0 office document, 1 installer (apk), 2 archive, 3 pdf, 4 text, -1 anything else.
     */
    public static int getFileType(String path) {
        String extension = getExtension(getFileName(path));
        if (OFFICE.contains(extension)) return 0;
        if (extension.equals("apk")) return 1;
        if (ARCHIVES.contains(extension)) return 2;
        if (extension.equals("pdf")) return 3;
        if (extension.equals("txt")) return 4;
        return -1;
    }

    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Copies a file, or a folder with all it holds, to the target path. When the target exists,
     * the copy is named "name(1).ext", "name(2).ext" and so on. Returns the copy's path, or null
     * when it could not be written.
     */
    public static String copyFile(String sourcePath, String targetPath) {
        File source = new File(sourcePath);
        File target = new File(targetPath);
        String name = target.getName();
        int dot = source.isDirectory() ? -1 : name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; target.exists(); i++) {
            target = new File(target.getParentFile(), base + "(" + i + ")" + extension);
        }
        return copy(source, target) ? target.getAbsolutePath() : null;
    }

    private static boolean copy(File source, File target) {
        if (source.isDirectory()) {
            // Listed before the target is made, so a folder copied into itself is copied once.
            File[] children = source.listFiles();
            if (children == null || !target.mkdirs()) return false;
            boolean copied = true;
            for (File child : children) copied &= copy(child, new File(target, child.getName()));
            return copied;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteTarget(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteTarget(child.getAbsolutePath());
        }
        file.delete();
    }

    /**
     * The package name and version code that an APK archive declares, or null when it is no
     * readable APK.
     */
    public static ApkInfo getApkInfo(String path) {
        PackageInfo info = MyApplication.getApplication().getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : new ApkInfo(info.packageName, info.versionCode);
    }
}
