package com.jalvonex.universaltools.scanfile;

import java.io.File;
import java.util.List;

/**
 * Callbacks of a file scan: onStartScan with the folder it walks, onScaning for each file it
 * looks at, onFindBigFile for each match, and onComplete with all matches.
 */
public interface IScanFileCallback {
    void onStartScan(File file);

    void onScaning(File file);

    void onFindBigFile(File file);

    void onComplete(List<File> fileList);
}
