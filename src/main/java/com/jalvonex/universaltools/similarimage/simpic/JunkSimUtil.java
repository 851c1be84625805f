package com.jalvonex.universaltools.similarimage.simpic;

import android.content.Context;

import com.jalvonex.universaltools.utils.DateUtils;
import com.jalvonex.universaltools.utils.HandlerUtils;
import com.jalvonex.universaltools.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds similar pictures off the main thread: going through them in time order, a picture that
 * looks like the one before it joins that one's group. In each group the biggest picture is the
 * best one and is left unchecked. The callbacks come on the main thread.
 */
public class JunkSimUtil {

    public interface Callback {
        void onSearchingPath(String path);

        void onUpdate(List<SimilarPicBO> boList);

        void onFinish();
    }

    private static JunkSimUtil sInstance;

    private final List<Callback> mListeners = new ArrayList<>();
    private List<SimilarPicBO> mSimilarPicBOs;
    private boolean isSearchFinish;
    /** Counts the searches; a search whose number is no longer current stops and reports nothing. */
    private volatile int mSearch;

    private JunkSimUtil() {
    }

    public static synchronized JunkSimUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new JunkSimUtil();
        }
        return sInstance;
    }

    public void addListener(Callback callback) {
        if (!mListeners.contains(callback)) {
            mListeners.add(callback);
        }
    }

    public boolean isSearchFinish() {
        return isSearchFinish;
    }

    public List<SimilarPicBO> getSimilarPicBOs() {
        return mSimilarPicBOs;
    }

    /**
     * Stops the search and forgets the listeners.
     */
    public void destory() {
        mSearch++;
        mListeners.clear();
    }

    /**
     * @param bitmapBOs the pictures, in time order
     */
    public void doFindSimPic(List<BitmapBO> bitmapBOs) {
        final int search = ++mSearch;
        isSearchFinish = false;
        mSimilarPicBOs = null;
        ThreadUtils.startThread(() -> {
            List<SimilarPicBO> groups = new ArrayList<>();
            List<BitmapBO> group = null;
            BitmapBO previous = null;
            long previousFingerprint = 0;
            for (BitmapBO bitmap : bitmapBOs) {
                if (search != mSearch) {
                    return;
                }
                post(search, () -> {
                    for (Callback callback : mListeners) callback.onSearchingPath(bitmap.getFilePath());
                });
                long fingerprint = SimPicUtil.getFingerprint(bitmap.getFilePath());
                if (SimPicUtil.isSimilar(fingerprint, previousFingerprint)) {
                    if (group == null) {
                        group = new ArrayList<>();
                        group.add(previous);
                        groups.add(new SimilarPicBO(DateUtils.formatterDate(previous.getTime()), group));
                    }
                    group.add(bitmap);
                } else {
                    group = null;
                }
                previous = bitmap;
                previousFingerprint = fingerprint;
            }
            for (SimilarPicBO similar : groups) {
                BitmapBO best = similar.getSamePics().get(0);
                for (BitmapBO bitmap : similar.getSamePics()) {
                    if (bitmap.getSize() > best.getSize()) best = bitmap;
                }
                best.setBestPicture(true);
                best.setChecked(false);
            }
            post(search, () -> {
                mSimilarPicBOs = groups;
                isSearchFinish = true;
                for (Callback callback : mListeners) {
                    callback.onUpdate(groups);
                    callback.onFinish();
                }
            });
        });
    }

    private void post(int search, Runnable runnable) {
        HandlerUtils.post(() -> {
            if (search == mSearch) runnable.run();
        });
    }
}
