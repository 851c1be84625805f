/*
 * Runs a stopwatch that records laps and can share them. Pressing start spawns a StopWatchThread
 * that posts an update message every 5 ms while isRunning is true. StopWatchHandler turns each
 * message into a display of totalTime plus the time since startTime, so the shown value comes from
 * the clock rather than from counting ticks. Pressing stop adds the running segment to totalTime
 * and records a lap. The lap button records laps while running and resets everything while
 * stopped. Laps live in mStopWatchBean, newest first, are pushed to the adapter after each change,
 * and are joined into text by the history button.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.StopWatchBean;
import com.jalvonex.universaltools.bean.StopWatchInfoBean;
import com.jalvonex.universaltools.ui.adapter.StopWatchAdapter;
import com.jalvonex.universaltools.utils.DateUtils;
import com.jalvonex.universaltools.utils.ShareUtils;
import com.jalvonex.universaltools.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class StopWatchFragemt extends BaseFragment {
    /**
     * Message code the update thread posts and the handler reacts to; the handler ignores any
     * other code.
     */
    public static final int HANDLER_UPDATA = 0x66;
    @BindView(R.id.start) TextView mStart;
    @BindView(R.id.history) TextView mHistory;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.time) TextView mTime;
    @BindView(R.id.timescount) TextView mTimeCount;

    private StopWatchAdapter mStopWatchAdapter;

    /**
     * Atomic because the update thread reads it in its loop while click handlers on the UI thread
     * write it.
     */
    public AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Wall-clock time when the current running segment began; set on each start and zeroed by
     * reset.
     */
    public long startTime = 0;
    /**
     * Holds only finished segments; the current one is added on stop. Example: run 3000 ms, stop,
     * then run again for 2000 ms, and the handler shows 3000 + 2000 = 5000.
     */
    public long totalTime = 0;
    /**
     * Start of the current lap; a lap's length is the press time minus this value.
     */
    public long circleTime = 0;
    public StopWatchBean mStopWatchBean;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment, so updates run there; the handler holds this fragment only weakly.
     */
    public Handler mHandler = new StopWatchHandler(this);
    public StopWatchThread mThread;

    public static StopWatchFragemt newInstance() {
        return new StopWatchFragemt();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_stopwatch;
    }

    @Override
    public void initView(final View view) {
        // The adapter starts empty; rows appear only once a lap list is passed in through
        // setNewData.
        mStopWatchAdapter = new StopWatchAdapter(R.layout.item_stopwatch, null);
        mRecyclerView.setAdapter(mStopWatchAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    public void updataTime(long elapsedTime) {
        // mTime is null once views are unbound, so a late handler message skips the update.
        if (mTime != null) {
            mTime.setText(DateUtils.formatterTime(elapsedTime));
        }
    }

    /**
     * The second button means lap while running and reset while stopped, so both labels follow
     * isRunning.
     */
    public void setTextStatus() {
        if (isRunning.get()) {
            mStart.setText(R.string.stop);
            mTimeCount.setText(R.string.time_count);
        } else {
            mStart.setText(R.string.start);
            mTimeCount.setText(R.string.reset);
        }
    }

    @OnClick({R.id.start, R.id.history, R.id.timescount})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start:
                if (!isRunning.get()) {
                    isRunning.set(true);
                    // Only the new segment begins here; totalTime keeps the earlier segments, so
                    // pressing start after a stop resumes the count.
                    startTime = System.currentTimeMillis();
                    circleTime = startTime;
                    // A fresh thread on each start, since a Java Thread cannot be started twice.
                    mThread = new StopWatchThread(this);
                    mThread.start();
                } else {
                    isRunning.set(false);
                    final long now = System.currentTimeMillis();
                    // Example: totalTime 3000, segment started at 10000, stopped at 12500, giving
                    // 3000 + 2500 = 5500.
                    totalTime = totalTime + now - startTime;
                    updataTime(totalTime);

                    // The record is created by whichever comes first, stop or lap, and its
                    // createTime is the start of the segment running then.
                    if (mStopWatchBean == null) {
                        mStopWatchBean = new StopWatchBean();
                        mStopWatchBean.createTime = DateUtils.formatterTime(startTime);
                        mStopWatchBean.stopWatchInfoList = new ArrayList<>();
                    }
                    StopWatchInfoBean bean = new StopWatchInfoBean();
                    // The lap number comes from the list size, so with three earlier rows the new
                    // one is 4 even though it goes to index 0.
                    bean.timeCount = mStopWatchBean.getStopWatchInfoList() != null ? mStopWatchBean.getStopWatchInfoList().size() + 1 : 1;
                    bean.circleNumberTime = DateUtils.formatterTime(now - circleTime);
                    bean.totalTime = DateUtils.formatterTime(totalTime);
                    // Inserting at index 0 keeps the newest lap at the top of the list.
                    mStopWatchBean.stopWatchInfoList.add(0, bean);

                    mStopWatchAdapter.setNewData(mStopWatchBean.stopWatchInfoList);
                    mStopWatchAdapter.notifyDataSetChanged();
                }
                setTextStatus();
                break;
            case R.id.history:
                // Sharing is ignored while the stopwatch runs.
                if (!isRunning.get()) {
                    if (mStopWatchBean == null || mStopWatchBean.stopWatchInfoList == null || mStopWatchBean.stopWatchInfoList.isEmpty()) {
                        ToastUtils.showLong(mContext, getString(R.string.stopwatch_empty_share));
                    } else {
                        // One header line, then one line per lap in list order, newest first.
                        String shareText = getString(R.string.stopwatch_share_text) + "\n";
                        for (StopWatchInfoBean bean : mStopWatchBean.stopWatchInfoList) {
                            shareText += (getString(R.string.stopwatch_share_text_1, "" + bean.timeCount, bean.circleNumberTime, bean.totalTime) + "\n");
                        }
                        ShareUtils.shareText(mContext, "", shareText);
                    }
                }
                break;
            case R.id.timescount:
                if (isRunning.get()) {
                    final long now = System.currentTimeMillis();
                    StopWatchInfoBean bean = new StopWatchInfoBean();
                    bean.circleNumberTime = DateUtils.formatterTime(now - circleTime);
                    // Combines earlier segments with the running one without changing totalTime,
                    // which is only updated on stop.
                    bean.totalTime = DateUtils.formatterTime(now - startTime + totalTime);//动态刷新整体数据
                    // Same lazy creation as in the stop branch; the first lap gets number 1.
                    if (mStopWatchBean == null) {
                        mStopWatchBean = new StopWatchBean();
                        mStopWatchBean.createTime = DateUtils.formatterTime(startTime);
                        mStopWatchBean.stopWatchInfoList = new ArrayList<>();
                        bean.timeCount = 1;
                        mStopWatchBean.stopWatchInfoList.add(0, bean);
                    } else {
                        bean.timeCount = mStopWatchBean.getStopWatchInfoList() != null ? mStopWatchBean.getStopWatchInfoList().size() + 1 : 1;
                        mStopWatchBean.stopWatchInfoList.add(0, bean);
                    }
                    // The next lap is measured from this press.
                    circleTime = now;
                    mStopWatchAdapter.setNewData(mStopWatchBean.stopWatchInfoList);
                    mStopWatchAdapter.notifyDataSetChanged();
                } else {
                    // Clearing the record as well means the next stop or lap starts a new one with
                    // a new createTime.
                    startTime = 0;
                    totalTime = 0;
                    updataTime(0);
                    setTextStatus();
                    mStopWatchBean = null;
                    mStopWatchAdapter.setNewData(null);
                    mStopWatchAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the update thread, which otherwise runs on after the fragment is gone.
        isRunning.set(false);
    }

    /**
     * A new thread is made on each start. It ends by itself once isRunning turns false: on stop or
     * when the fragment is destroyed.
     */
    static class StopWatchThread extends Thread {
        private WeakReference<StopWatchFragemt> reference;

        public StopWatchThread(StopWatchFragemt stopWatchFragemt) {
            reference = new WeakReference<StopWatchFragemt>(stopWatchFragemt);
        }

        @Override
        public void run() {
            // The fragment is fetched once and held in a local for the whole loop, so it stays
            // strongly reachable until isRunning turns false.
            StopWatchFragemt fragment = reference.get();
            if (fragment != null) {
                while (fragment.isRunning.get()) {
                    // A message only asks for a redraw; the handler reads the clock itself.
                    fragment.mHandler.sendEmptyMessage(HANDLER_UPDATA);
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    static class StopWatchHandler extends Handler {
        private WeakReference<StopWatchFragemt> reference;

        public StopWatchHandler(StopWatchFragemt stopWatchFragemt) {
            reference = new WeakReference<StopWatchFragemt>(stopWatchFragemt);
        }

        @Override
        public void handleMessage(Message msg) {
            StopWatchFragemt fragment = reference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case HANDLER_UPDATA:
                        // A message queued just before stop can arrive after it; this check keeps
                        // it from overwriting the final total shown by the stop branch.
                        if (fragment.isRunning.get()) {
                            long segmentTime = System.currentTimeMillis() - fragment.startTime;
                            fragment.updataTime(fragment.totalTime + segmentTime);
                        }
                        break;
                }
            }
        }
    }

}
