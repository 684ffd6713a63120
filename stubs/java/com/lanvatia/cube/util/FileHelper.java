package com.lanvatia.cube.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the speech-evaluation engine's file helper (FileHelper): the app's files folder
 * the engine keeps its records and resources in, and one-time extraction of the engine files the
 * app ships in its assets (a provision file copied as is, a resource zip unpacked).
 */
public final class FileHelper {

    private FileHelper() {
    }

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Copies the asset to the files folder unless it is already there; returns the copy.
     */
    public static File extractProvisionOnce(Context context, String name) throws IOException {
        File target = new File(getFilesDir(context), name);
        if (target.isFile() && target.length() > 0) {
            return target;
        }
        File tmp = new File(target.getPath() + ".tmp");
        InputStream in = context.getAssets().open(name);
        try {
            copy(in, tmp);
        } finally {
            in.close();
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("rename failed: " + target);
        }
        return target;
    }

    /**
     * Unpacks the asset zip into a folder named after it (vad.zip to files/vad) unless that
     * folder already holds files; returns the folder.
     */
    public static File extractResourceOnce(Context context, String zipName) throws IOException {
        String dirName = zipName.endsWith(".zip") ? zipName.substring(0, zipName.length() - 4) : zipName;
        File dir = new File(getFilesDir(context), dirName);
        String[] present = dir.list();
        if (present != null && present.length > 0) {
            return dir;
        }
        File tmpDir = new File(getFilesDir(context), dirName + ".tmp");
        deleteAll(tmpDir);
        String root = tmpDir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(context.getAssets().open(zipName));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(tmpDir, entry.getName());
                // 防止压缩包里的 ../ 路径写到目录外
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    copy(zip, out);
                }
            }
        } finally {
            zip.close();
        }
        deleteAll(dir);
        if (!tmpDir.renameTo(dir)) {
            throw new IOException("rename failed: " + dir);
        }
        return dir;
    }

    private static void copy(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("mkdirs failed: " + parent);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
