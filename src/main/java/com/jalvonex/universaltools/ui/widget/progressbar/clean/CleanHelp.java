/*
 * Drives a memory-cleaning widget. It binds a RAM row (a label with an icon, a percentage text and
 * a small progress bar) found inside the given view, and registers itself as the clean listener
 * and click handler of a ProgressView. A click starts RamUtils.cleanMemory on a background thread
 * and calls cleaning() on the view. When the view reports end(), it is reset and setRamUseInfo
 * recomputes usage. The usage percent is drawn on the small bar and also animated on the
 * ProgressView by a worker thread that posts steps through a Handler.
 */
package com.jalvonex.universaltools.ui.widget.progressbar.clean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.utils.FileUtils;
import com.jalvonex.universaltools.utils.RamUtils;

import java.lang.ref.WeakReference;

public class CleanHelp implements ProgressView.CleanListener {

    private TextView mRamIcon;
    private TextView mUsePercent;
    private ProgressBar mProgressBar;

    private Context mContext;
    private ProgressView mCleanView;

    private View mView;

    public static final int FLAG_CLEANING = 10;

    private MainHandler mHandler;


    /**
     * Views are looked up at once, so the passed view must already contain the RAM row. init
     * creates the Handler, which binds to the calling thread's Looper, so that thread needs one.
     */
    public CleanHelp(Context context, ProgressView cleanView, View view) {
        this.mContext = context;
        this.mCleanView = cleanView;
        this.mView = view;
        init();
    }

    public void init() {
        mRamIcon = mView.findViewById(R.id.name);
        mUsePercent = mView.findViewById(R.id.usersize);
        mProgressBar =  mView.findViewById(R.id.progressBar);
        mRamIcon.setText(mContext.getString(R.string.ram));
        mHandler = new MainHandler(mCleanView);
        mCleanView.setCleanListener(this);
        mCleanView.setOnClickListener(v->cleanMemory());

    }

    //设置内存使用信息
    public void setRamUseInfo() {
        // Both sizes are multiplied by 1024 before formatting. Example: total 4,000,000 and free
        // 1,000,000 give used 3,000,000 and percent 3,000,000*100/4,000,000 = 75. That still gets
        // the normal look, because the full look starts above 75.
        long freeSize = RamUtils.getAvailRamSize(mContext) * 1024;
        long totalSize = RamUtils.getTotalRamSize() * 1024;
        mCleanView.setRamSize(FileUtils.formatFileSize(mContext, totalSize - freeSize)
                + "/" + FileUtils.formatFileSize(mContext, totalSize));
        int percent = (int) ((totalSize - freeSize) * 100 / totalSize);
        // The clamp keeps the value in 0..100 for the bar and for the length of the animation
        // loop.
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        setSmallProgressBar(percent);
        updataProgress(percent);
    }

    private void setSmallProgressBar(int percent) {
        Drawable iconDrawable;
        // Above 75 percent, both the label icon and the bar drawable switch to their full
        // variants.
        if (percent > 75) {
            iconDrawable = mContext.getResources().getDrawable(R.drawable.icon_ram_full);
        }else{
            iconDrawable = mContext.getResources().getDrawable(R.drawable.icon_ram_normal);
        }

        mRamIcon.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        Drawable drawable;
        if(percent > 75){
            drawable = mContext.getResources().getDrawable(R.drawable.shape_progressbar_full);
        }else {
            drawable = mContext.getResources().getDrawable(R.drawable.shape_progressbar);
        }

        mProgressBar.setProgressDrawable(drawable);
        mProgressBar.setProgress(percent);
        mUsePercent.setText(percent + "%");
    }

    @Override
    public void start() {

    }

    @Override
    public void end() {
        // Called back by the ProgressView. It is reset first, then usage is read again after the
        // clean and animated anew.
        if (mCleanView != null) {
            mCleanView.reset();
            setRamUseInfo();
        }
    }

    public void cleanMemory() {
        // cleaning() is called right away, without waiting for the background clean to finish.
        new Thread(() -> RamUtils.cleanMemory(mContext)).start();
        mCleanView.cleaning();
    }

    /**
     * Posts one message per step from 0 to percent inclusive, 20 ms apart. A percent of 75 gives
     * 76 updates over about 1.5 seconds, and the Handler delivers them on its own thread.
     */
    private void updataProgress(final int percent) {

        new Thread(() -> {
            for (int progress = 0; progress <= percent; progress++) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = FLAG_CLEANING;
                msg.obj = progress;
                mHandler.sendMessage(msg);
            }
        } ).start();
    }

    //---Handler类，是个静态内部类，防止内存泄漏，弱引用持有ProgressView的对象
    static class MainHandler extends Handler {
        private WeakReference<ProgressView> reference = null;

        public MainHandler(ProgressView progressView) {

            reference = new WeakReference<>(progressView);

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_CLEANING:
                    // Steps that arrive after the view has been garbage-collected are dropped.
                    ProgressView cleanView = reference.get();
                    if (cleanView != null) {
                        // obj was autoboxed to Integer when posted, so this cast matches.
                        cleanView.updateProgress((Integer) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
