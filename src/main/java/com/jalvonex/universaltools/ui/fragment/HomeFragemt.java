/*
 * Home screen with two usage displays. CleanHelp fills in RAM usage inside the RAM layout, and
 * setRomUI computes internal storage usage as a percentage for a small progress bar. Tapping the
 * storage layout opens the internal storage screen, and tapping the RAM layout opens the clean
 * screen.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.SDCardInfo;
import com.jalvonex.universaltools.ui.activity.CleanProcessActivity;
import com.jalvonex.universaltools.ui.activity.InternalStorageActivity;
import com.jalvonex.universaltools.ui.widget.cardview.CardViewHelp;
import com.jalvonex.universaltools.ui.widget.progressbar.clean.CleanHelp;
import com.jalvonex.universaltools.ui.widget.progressbar.clean.ProgressView;
import com.jalvonex.universaltools.utils.RomUtils;

/**
 * 首页
 */

public class HomeFragemt extends BaseFragment implements View.OnClickListener {


    /**
     * These are assigned by HomeFragemt_ViewBinding, which also routes clicks on romlayout and
     * ramlayout to onClick.
     */
    @BindView(R.id.cleanView)
    ProgressView mCleanView;
    @BindView(R.id.romlayout)
    View mRomLayout;
    @BindView(R.id.ramlayout)
    View mRamLayout;
    @BindView(R.id.cardView2)
    CardView mCardView2;
    @BindView(R.id.cardView3)
    CardView mCardView3;

    private CleanHelp mCleanHelp;
    /**
     * These are child views of the included storage layout, looked up in initView rather than
     * bound directly.
     */
    private TextView mRomIcon;
    private TextView mRomUse;
    private ProgressBar mProgressBar;
    private CardViewHelp cardViewHelp1, cardViewHelp2, cardViewHelp3;

    public static HomeFragemt newInstance() {
        return new HomeFragemt();
    }

    @Override
    public void initView(View view) {
        // These lookups must run before setRomUI, which writes to all three views.
        mRomIcon = mRomLayout.findViewById(R.id.name);
        mRomUse = mRomLayout.findViewById(R.id.usersize);
        mProgressBar = mRomLayout.findViewById(R.id.progressBar);
        cardViewHelp1 = new CardViewHelp(mCardView2, CardViewHelp.TYPE_LINE_1);
        cardViewHelp2 = new CardViewHelp(mCardView3, CardViewHelp.TYPE_LINE_2);
        // Receives the whole RAM layout so it can fill in that row's views, then setRamUseInfo
        // shows the current RAM usage.
        mCleanHelp = new CleanHelp(mContext, mCleanView, mRamLayout);
        mCleanHelp.setRamUseInfo();
        setRomUI();
    }

    /**
     * Used percent is (total - available) / total * 100 in float, cut down to an int. For example,
     * total 64 and available 16 give 48 / 64 * 100 = 75. A null info shows 0%.
     */
    private void setRomUI() {
        mRomIcon.setText(R.string.rom);
        SDCardInfo info = RomUtils.getInternalInfo();
        if (info != null) {
            setSmallProgressBar((int) ((float) (info.totalSize - info.availableSize) / info.totalSize * 100));
        } else {
            setSmallProgressBar(0);
        }
    }

    /**
     * Above 75 switches both the icon and the bar to the "full" drawables. So 76 shows full while
     * 75 still shows normal.
     */
    private void setSmallProgressBar(int usePercent) {
        Drawable iconDrawable;
        if (usePercent > 75)
            iconDrawable = mContext.getResources().getDrawable(R.drawable.icon_ram_full);
        else
            iconDrawable = mContext.getResources().getDrawable(R.drawable.icon_ram_normal);
        mRomIcon.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        Drawable drawable;
        if (usePercent > 75)
            drawable = mContext.getResources().getDrawable(R.drawable.shape_progressbar_full);
        else
            drawable = mContext.getResources().getDrawable(R.drawable.shape_progressbar);
        mProgressBar.setProgressDrawable(drawable);
        mProgressBar.setProgress(usePercent);
        mRomUse.setText(usePercent + "%");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_main;
    }

    /**
     * Both layouts share this handler, and it branches on the view id.
     */
    @OnClick({R.id.ramlayout, R.id.romlayout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.romlayout:
                InternalStorageActivity.startInternalStorageActivity(mContext);
                break;
            case R.id.ramlayout:
                // 进行清理
                CleanProcessActivity.startCleanProcessActivity(mContext);
                break;
        }
    }


}
