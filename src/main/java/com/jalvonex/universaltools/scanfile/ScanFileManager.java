/*
 * Each startScanFile builds a new AsyncTask over the external storage root and keeps only the
 * latest one, so stopScan cancels the most recent scan. The task walks the directories
 * depth-first, reports each regular file and tests it against the chosen type. Matches are
 * collected in a list that is delivered whether the scan ends normally or is cancelled.
 */
package com.jalvonex.universaltools.scanfile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.jalvonex.universaltools.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks external storage off the main thread for the files of one kind: type 1000, big files (at
 * least BIG_FILE_SIZE bytes); type 1001, APK files. onStartScan and onComplete come on the main
 * thread, onScaning and onFindBigFile from the scan's thread. A stopped scan completes with the
 * matches found so far.
 */
public class ScanFileManager {

    /**
     * This is 10 MiB, which is 10,485,760 bytes.
     */
    public static final long BIG_FILE_SIZE = 10 * 1024 * 1024;

    private ScanFileTask mScanTask;

    public ScanFileManager(Context context) {
    }

    public void startScanFile(IScanFileCallback callback, int type) {
        mScanTask = new ScanFileTask(callback, type);
        // An AsyncTask can run only once, which is why each start creates a new task.
        mScanTask.execute();
    }

    public void stopScan() {
        if (mScanTask != null) {
            mScanTask.cancel(true);
        }
    }

    private static class ScanFileTask extends AsyncTask<Void, Void, List<File>> {
        private final IScanFileCallback mCallback;
        private final int mType;
        private final File mRoot = Environment.getExternalStorageDirectory();
        private final List<File> mFound = new ArrayList<>();

        ScanFileTask(IScanFileCallback callback, int type) {
            mCallback = callback;
            mType = type;
        }

        @Override
        protected void onPreExecute() {
            mCallback.onStartScan(mRoot);
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            walk(mRoot);
            return mFound;
        }

        private void walk(File dir) {
            File[] files = dir.listFiles();
            // listFiles returns null for a folder that cannot be read, and such a folder is
            // skipped without a report.
            if (files == null) {
                return;
            }
            for (File file : files) {
                // The check runs before every entry and at every depth, so a stop takes effect
                // between files and unwinds the whole recursion.
                if (isCancelled()) {
                    return;
                }
                if (file.isDirectory()) {
                    walk(file);
                    continue;
                }
                mCallback.onScaning(file);
                // Any type other than 1000 gets the APK test.
                boolean match = mType == 1000 ? file.length() >= BIG_FILE_SIZE
                        : "apk".equals(FileUtils.getExtension(file.getName()));
                if (match) {
                    mFound.add(file);
                    mCallback.onFindBigFile(file);
                }
            }
        }

        @Override
        protected void onPostExecute(List<File> files) {
            mCallback.onComplete(files);
        }

        @Override
        protected void onCancelled(List<File> files) {
            // When a task is cancelled, this runs on the main thread in place of onPostExecute; it
            // hands over mFound, the same list doInBackground fills, holding whatever was found
            // before the stop.
            mCallback.onComplete(mFound);
        }
    }
}
