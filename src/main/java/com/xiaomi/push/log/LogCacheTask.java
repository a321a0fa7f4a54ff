/*
 * Background log task that packs the owner's logs from a date window into one file on external
 * storage. It then queues a LogFileTask for that file, carrying the same category, name and
 * compress flag, and asks the owner to run its next task at once.
 */
package com.xiaomi.push.log;

import com.xiaomi.channel.commonutils.file.StorageUtils;

import java.io.File;
import java.util.Date;

class LogCacheTask extends LogManager.BaseTask {
    final String category;
    final int maxSize;
    final Date startDate, endDate;
    final String name;
    File logFile;
    final boolean compress;
    final LogManager owner;

    LogCacheTask(LogManager owner, int maxSize, Date startDate, Date endDate, String category, String name, boolean compress) {
        // BaseTask is an inner class of LogManager, so its enclosing instance has to be given
        // explicitly.
        owner.super();
        this.owner = owner;
        this.category = category;
        this.maxSize = maxSize;
        this.startDate = startDate;
        this.endDate = endDate;
        this.name = name;
        this.compress = compress;
    }

    @Override
    public void compressLogs() {
        // Packing is skipped when external storage is not writable; logFile then stays null and
        // onComplete queues nothing.
        if (!StorageUtils.isExternalStorageWritable()) return;
        try {
            File cacheDir = new File((this.owner.context.getExternalFilesDir(null) + "/.logcache"));
            cacheDir.mkdirs();
            if (cacheDir.isDirectory()) {
                LogPacker packer = new LogPacker();
                packer.setMaxSize(maxSize);
                logFile = packer.pack(this.owner.context, startDate, endDate, cacheDir);
            }
        } catch (NullPointerException npe) {//NOSONAR
            //ignore it
        }
    }

    @Override
    public void onComplete() {
        if (logFile != null && logFile.exists()) {
            owner.tasks.add(owner. new LogFileTask(category, name, logFile, compress));
        }
        // This runs whether or not a file was produced, so the task chain keeps moving; the file
        // task is added before this call.
        LogManager.scheduleNext(this.owner, 0L);
    }
}
