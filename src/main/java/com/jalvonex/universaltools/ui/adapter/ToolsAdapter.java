/*
 * Builds the tool screen as a list of categories, each row showing a title and a nested
 * three-column grid of that category's tools; tapping a tool opens the matching screen. For every
 * bound row, convert creates a fresh ToolsItemAdapter fed with the row's toolsList and gives it an
 * OnItemClickListenerImpl, which maps the tapped tool's id to an activity start. Each grid cell is
 * sized to a third of the screen width, so three cells fill a row. The Context given to the
 * constructor is shared with the inner adapter for that width calculation.
 */
package com.jalvonex.universaltools.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.ToolsItemBean;
import com.jalvonex.universaltools.tools.ToolsHelp;
import com.jalvonex.universaltools.ui.activity.AngleActivity;
import com.jalvonex.universaltools.ui.activity.CalculatorActivity;
import com.jalvonex.universaltools.ui.activity.CompassActivity;
import com.jalvonex.universaltools.ui.activity.InputQRTextActivity;
import com.jalvonex.universaltools.ui.activity.LightActivity;
import com.jalvonex.universaltools.ui.activity.MagnifierActivity;
import com.jalvonex.universaltools.ui.activity.NoiseTestActivity;
import com.jalvonex.universaltools.ui.activity.NotePadActivity;
import com.jalvonex.universaltools.ui.activity.RulerActivity;
import com.jalvonex.universaltools.ui.activity.ScanQRActivity;
import com.jalvonex.universaltools.ui.activity.ScreenRecordingActivity;
import com.jalvonex.universaltools.ui.activity.ScreenShotActivity;
import com.jalvonex.universaltools.ui.activity.StopwatchActivity;
import com.jalvonex.universaltools.utils.ScreenUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 工具箱适配器
 * -- 嵌套的adapter
 */
public class ToolsAdapter extends BaseQuickAdapter<ToolsItemBean, BaseViewHolder> {

    /**
     * Kept for the nested adapter, which reads the screen width through it when it is constructed.
     */
    private Context context;

    public ToolsAdapter(Context context, int layoutResId, List<ToolsItemBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ToolsItemBean item) {
        helper.setText(R.id.name, item.title);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new inner adapter is built on every bind, so a recycled row view always shows the
        // tools of the item now bound to it rather than those of an earlier item.
        ToolsItemAdapter itemAdapter = new ToolsItemAdapter(R.layout.item_tool, item.toolsList);
        recyclerView.setAdapter(itemAdapter);
        // Three spans match itemW, which the inner adapter sets to one third of the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(helper.itemView.getContext(),3));
        itemAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
    }


    /**
     * Declared as an inner, non-static class so its constructor can reach the outer context field.
     */
    class ToolsItemAdapter extends BaseQuickAdapter<ToolsItemBean.ToolsBean, BaseViewHolder> {

        private int itemW = 0;

        public ToolsItemAdapter(int layoutResId, List<ToolsItemBean.ToolsBean> data) {
            super(layoutResId, data);
            // Integer division: on a 1080 pixel wide screen each cell is 360 pixels wide, and any
            // remainder pixels are dropped.
            itemW = ScreenUtils.getScreenWidth(context) / 3 ;
        }

        @Override
        protected void convert(BaseViewHolder helper, ToolsItemBean.ToolsBean item) {
            // Applied on every bind so each cell takes the fixed third-of-screen width, whatever
            // width its layout declares.
            setLayoutParams(helper.itemView);
            TextView textView = helper.getView(R.id.textView);
            textView.setText(item.name);
            // item.icon is used as a drawable resource id.
            Drawable drawable = textView.getResources().getDrawable(item.icon);
            // The icon goes in the top slot, so it is drawn above the tool name.
            textView.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        }


        private void setLayoutParams(View view) {
            // RelativeLayout params carry the fixed width and let the height follow the content.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }
    }

    class OnItemClickListenerImpl implements OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The clicked adapter is the inner grid, so getItem returns a tool, not a category
            // row.
            ToolsItemBean.ToolsBean toolsBean = (ToolsItemBean.ToolsBean) adapter.getItem(position);
            if (toolsBean == null) {
                return;
            }
            // An id that matches none of the cases leaves the tap without effect.
            switch (toolsBean.id) {
                case ToolsHelp.ID_TOOLS_NOTEPAD: //记事本
                    // mContext is the outer adapter's context field inherited from
                    // BaseQuickAdapter, and it is used to start every activity below.
                    NotePadActivity.startNotePadActivity(mContext);
                    break;
                case ToolsHelp.ID_TOOLS_SCREEN_HOT: //截屏
                    // Screenshot and screen recording are started only from Lollipop (API 21) on;
                    // older devices get a toast instead of the screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ScreenShotActivity.startScreenShotActivity(mContext);
                    }else {
                        ToastUtils.showLong(mContext,R.string.toast_lop_rom);
                    }
                    break;
                case ToolsHelp.ID_TOOLS_RECORDING_SCREEN: //录屏
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ScreenRecordingActivity.startScreenRecordingActivity(mContext);
                    }else {
                        ToastUtils.showLong(mContext,R.string.toast_lop_rom);
                    }
                    break;
                case ToolsHelp.ID_TOOLS_SCAN_QRCODE: //扫描
                    ScanQRActivity.startScanQRActivity(mContext);
                    break;
                case ToolsHelp.ID_TOOLS_CREATE_QRCODE: //生成二维码
                    InputQRTextActivity.startInputQRTextActivity(mContext);
                    break;
                case ToolsHelp.ID_TOOLS_FLASHLIGHT: //强光手电筒
                    LightActivity.startLightActivity(mContext);
                    break;
                case ToolsHelp.ID_TOOLS_COMPASS: //指南针
                    CompassActivity.startCompassActivity(mContext);
                    break;
                case ToolsHelp.ID_TOOLS_STOPWATCH: //秒表
                    StopwatchActivity.startStopwatchActivity(mContext);
                    break;
                case ToolsHelp.ID_TOOLS_NOISE_TEST: //噪音测试
                    NoiseTestActivity.startNoiseTestActivity(mContext);
                    break;
                case ToolsHelp.ID_TOOLS_RULER: //尺子
                    RulerActivity.startRulerActivity(mContext);
                    break;
                case ToolsHelp.ID_TOOLS_CALCULATOR: //计算器
                    CalculatorActivity.startCalculatorActivity(mContext);
                    break;
                case ToolsHelp.ID_TOOLS_ANGLE: //测距
                    AngleActivity.startAngleActivity(mContext);
                    break;
                case ToolsHelp.ID_TOOLS_MAGNIFIER: //放大镜
                    MagnifierActivity.startMagnifierActivity(mContext);
                    break;
            }
        }
    }
}
