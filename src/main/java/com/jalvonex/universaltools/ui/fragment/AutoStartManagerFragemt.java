/*
 * Lists apps that start at boot, split into a user tab and a system tab by the type given to
 * newInstance, and lets the user tab switch off every enabled entry at once. initView fills the
 * list on a worker thread from BootStartUtils.fetchAutoApps, then posts the results, and the
 * hiding of the progress bar, back to the UI thread. Only the user tab hooks into
 * AutoStartManagerActivity's close button. A tap there marks the enabled rows as busy and hands
 * the list to AutoStartHelp, whose AutoStartListener callbacks return here to clear each row's
 * spinner and recount the enabled apps for the button label.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.autostart.AutoStartHelp;
import com.jalvonex.universaltools.autostart.AutoStartListener;
import com.jalvonex.universaltools.bean.AutoStartInfo;
import com.jalvonex.universaltools.ui.activity.AutoStartManagerActivity;
import com.jalvonex.universaltools.ui.adapter.AutoStartManagerAdapter;
import com.jalvonex.universaltools.utils.AppUtils;
import com.jalvonex.universaltools.utils.BootStartUtils;
import com.jalvonex.universaltools.utils.RootUtil;
import com.jalvonex.universaltools.utils.ThreadUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

public class AutoStartManagerFragemt extends BaseFragment implements View.OnClickListener, AutoStartListener {

    /**
     * These values are swapped relative to AppManagerFragemt's constants of the same names, so a
     * type for this fragment must come from this class.
     */
    public static final int TYPE_SYSTEM_APP = 111;
    public static final int TYPE_USER_APP = 110;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.progressbar)
    CircularProgressBar mProgressBar;

    private AutoStartManagerAdapter mManagerAdapter;
    private int type = 0;
    public AutoStartHelp mStartHelp;
    /**
     * The activity's close-all button; it is set only for the user tab, so every button update is
     * skipped on the system tab.
     */
    private TextView mCloseAuto;

    public static AutoStartManagerFragemt newInstance(int type) {
        AutoStartManagerFragemt f = new AutoStartManagerFragemt();
        Bundle args = new Bundle();
        args.putInt("key_type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void initView(View view) {
        type = getArguments().getInt("key_type");
        // Only the user tab takes over the activity's click listener and button, so taps on the
        // close button reach this fragment's onClick.
        if(type == TYPE_USER_APP) {
            Activity activity = getActivity();
            if (activity != null) {
                ((AutoStartManagerActivity)activity).setOnClickListener(this);
                mCloseAuto = ((AutoStartManagerActivity)activity).mCloseAuto;

            }
        }
        mProgressBar.setVisibility(View.VISIBLE);
        mManagerAdapter = new AutoStartManagerAdapter(this, R.layout.item_auto_start_manager, null);
        mRecyclerView.setAdapter(mManagerAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mManagerAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
        try {
            getAutoStartApps();
        }catch (Exception e){
            e.printStackTrace();
        }


        // Created after the fetch is started; it is needed only once the user taps close.
        mStartHelp = new AutoStartHelp(mContext, this);

        // Runs on its own thread so the root preparation does not block the UI.
        ThreadUtils.startThread(() -> RootUtil.preparezlsu(mContext));
    }


    public void getAutoStartApps() {
        ThreadUtils.startThread(()->{
            List<AutoStartInfo> autoStartApps = BootStartUtils.fetchAutoApps(mContext);

            // A null or empty fetch skips the list update, but the progress bar is still hidden
            // below.
            if (autoStartApps != null && !autoStartApps.isEmpty()) {

                List<AutoStartInfo> shownApps = new ArrayList<>();
                int checkedCount = 0;
                for (AutoStartInfo info : autoStartApps) {
                    // User apps that are enabled are counted during filtering to set the button
                    // label; system apps are added without counting, since that tab has no button.
                    if (type == TYPE_USER_APP) {
                            if (!info.isSystem()) {
                                shownApps.add(info);
                                if (info.isEnable()) checkedCount++;
                            }

                    } else {
                        if (info.isSystem()) {
                            shownApps.add(info);

                        }
                    }

                }

                // Copied to a final local so that the UI-thread lambda can capture it.
                final int finalCheckedCount = checkedCount;
                ((Activity) mContext).runOnUiThread(() -> {
                    if (mCloseAuto !=  null) {
                        setSelectAllUI(finalCheckedCount);
                    }
                    // An empty filter result leaves the adapter's earlier data in place.
                    if (!shownApps.isEmpty() && mManagerAdapter != null) {
                        mManagerAdapter.setNewData(shownApps);
                    }

                });

            }
            ((Activity) mContext).runOnUiThread(()->{
                // Posted after the data update, so the bar hides once the rows are in place; it
                // hides whether or not any apps were found.
                if (mProgressBar !=null){
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeAuto:
                if (mManagerAdapter != null) {
                    List<AutoStartInfo> autoStartApps = mManagerAdapter.getData();
                    if (autoStartApps != null || !autoStartApps.isEmpty()) {
                        int count = 0;
                        // Each enabled row gets its spinner flag set and is redrawn on its own, so
                        // the user sees which entries are being closed.
                        for (int i = 0; i < autoStartApps.size(); i++) {
                            AutoStartInfo info = autoStartApps.get(i);
                            if (info.isEnable()) {
                                info.showProgressbar = true;
                                mManagerAdapter.notifyItemChanged(i);
                                count++;
                            }
                        }
                        // With no enabled entries, a toast asks the user to pick an app and
                        // AutoStartHelp is not called.
                        if (count == 0) {
                            ToastUtils.showLong(mContext,R.string.select_close_app);
                        }else {
                            // The whole list is passed; AutoStartHelp reports back for each item
                            // through the listener callbacks.
                            mStartHelp.closeAutoStart(autoStartApps);
                        }
                    }
                }
                break;
        }
    }


    public void notifyItem(AutoStartInfo item) {
        Activity activity = getActivity();
        // Rows are not redrawn once the activity is finishing, but the label is still recounted
        // below.
        if (mManagerAdapter != null && activity!= null && !activity.isFinishing()) {
            item.showProgressbar = false;
            List<AutoStartInfo> infoList = mManagerAdapter.getData();
            if (infoList != null && !infoList.isEmpty()) {
                // indexOf finds the row by equals, so an item that is not in the current data
                // redraws nothing.
                int index = infoList.indexOf(item);
                if (index != -1) {
                    mManagerAdapter.notifyItemChanged(index);
                }
            }
        }
        // The count is taken from the adapter each time, so the label follows the enable states
        // that AutoStartHelp has changed.
        setSelectAllUI(getOpendCount());
    }

    public int getOpendCount() {
        int checkedCount = 0;
        if (mManagerAdapter != null) {
            List<AutoStartInfo> list = mManagerAdapter.getData();
            if (list != null && !list.isEmpty()) {
                for (AutoStartInfo info : list) {
                    if (info.isEnable()) {
                        checkedCount++;
                    }
                }
            }
        }
        return checkedCount;
    }


    /**
     * isAdded guards getResources and getString, which need an attached fragment; only the user
     * tab holds the close button.
     */
    public void setSelectAllUI(int checkedCount) {
        if (isAdded() && mCloseAuto != null) {
            // Zero enabled apps gives a grey, unclickable button with the plain label; three, for
            // example, gives the formatted label with 3, white text and a clickable button.
            if (checkedCount == 0) {
                mCloseAuto.setText(R.string.close_all_auto_1);
                mCloseAuto.setTextColor(getResources().getColor(R.color.color_bfbfbf));
                mCloseAuto.setClickable(false);
            }else {
                mCloseAuto.setText(getString(R.string.close_all_auto,String.valueOf(checkedCount)));
                mCloseAuto.setTextColor(getResources().getColor(R.color.white));
                mCloseAuto.setClickable(true);
            }
        }
    }



    @Override
    public void onOpenComplete(AutoStartInfo item) {
        notifyItem(item);
    }

    @Override
    public void onCloseComplete(AutoStartInfo item) {
        notifyItem(item);
    }

    @Override
    public void onOpenFail(AutoStartInfo item) {
        notifyItem(item);
    }

    @Override
    public void onCloseFail(AutoStartInfo item) {
        // A null item leaves no single row to redraw, so all rows are refreshed instead.
        if (item == null && mManagerAdapter != null) {
            mManagerAdapter.notifyDataSetChanged();
        }else {
            notifyItem(item);
        }

    }

    @Override
    public void onCloseAllComplete() {

        Activity activity = getActivity();
        if (mManagerAdapter != null && activity!= null && !activity.isFinishing()) {
            // Redraws every row after a batch close; the label is then updated with the new
            // enabled count.
            mManagerAdapter.notifyDataSetChanged();
        }
        setSelectAllUI(getOpendCount());
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_auto_start_manager;
    }

    /**
     * Tapping a row opens the system details screen for its package; a null item is ignored.
     */
    public class OnItemClickListenerImpl implements OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            AutoStartInfo bean = (AutoStartInfo) adapter.getItem(position);
            if (bean != null) {
                AppUtils.startAppInfoActivity(mContext, bean.getPackageName());
            }
        }
    }
}
