package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs the log files (in the app's external files folder, under logs/) into one zip. */
class LogPacker {
    /**
     * No limit until setMaxSize is called.
     */
    private int maxSize = Integer.MAX_VALUE;

    void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Zips the log files last written between start and end, oldest first, while their total size
     * stays within the maximum, into dir; returns the zip, or null when no file was packed.
     */
    File pack(Context context, Date start, Date end, File dir) {
        // listFiles gives null when the folder is missing; then nothing is packed.
        File[] files = new File(context.getExternalFilesDir(null), "logs").listFiles();
        List<File> logs = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                long time = f.lastModified();
                // Both ends of the range are inclusive.
                if (f.isFile() && time >= start.getTime() && time <= end.getTime()) logs.add(f);
            }
        }
        Collections.sort(logs, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        // The name comes from both times in ms, so packing the same range again writes over the
        // earlier zip.
        File zip = new File(dir, start.getTime() + "-" + end.getTime() + ".zip");
        long total = 0;
        int packed = 0;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File log : logs) {
                total += log.length();
                // The total includes the file that crosses the limit, and packing stops there even
                // if later files would fit. With limit 100 and sizes 40, 50, 30, two files (90)
                // are packed.
                if (total > maxSize) break;
                out.putNextEntry(new ZipEntry(log.getName()));
                try (InputStream in = new FileInputStream(log)) {
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                out.closeEntry();
                packed++;
            }
        } catch (IOException e) {
            // Any write error discards the whole zip, not just the entry that failed.
            packed = 0;
        }
        if (packed == 0) {
            // Also removes the empty zip when no file matched.
            zip.delete();
            return null;
        }
        return zip;
    }
}
