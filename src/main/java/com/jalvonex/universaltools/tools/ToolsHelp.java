/*
 * Builds the data for the tools screen and binds it to the owning fragment's RecyclerView. The
 * data is two titled groups, and each entry is a ToolsBean pairing an ID constant with an icon and
 * a localized name. The lists go through a ToolsAdapter with one item_tools row per group, laid
 * out vertically. Each entry carries its ID constant, so code that handles taps can tell tools
 * apart by that number instead of by list position. initTools reads the fragment's mRecyclerView
 * field, so it must run only after the fragment has assigned that view.
 */
package com.jalvonex.universaltools.tools;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.ToolsItemBean;
import com.jalvonex.universaltools.ui.adapter.ToolsAdapter;
import com.jalvonex.universaltools.ui.fragment.ToolsFragemt;

import java.util.ArrayList;
import java.util.List;

public class ToolsHelp {
    private Context mContext;
    private ToolsFragemt mFragment;
    private ToolsAdapter mToolsAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Tool identifiers stored in each ToolsBean. They must stay distinct, because a shared value
     * would make two tools indistinguishable to whatever reads the ID.
     */
    public static final int ID_TOOLS_NOTEPAD = 1;//备忘录
    public static final int ID_TOOLS_SCREEN_HOT = 2;//截屏
    public static final int ID_TOOLS_RECORDING_SCREEN = 3; //录屏
    public static final int ID_TOOLS_SCAN_QRCODE = 4;//二维码扫描
    public static final int ID_TOOLS_CREATE_QRCODE = 5;//二维码生成
    public static final int ID_TOOLS_FLASHLIGHT = 6;//手电筒
    public static final int ID_TOOLS_COMPASS = 7;//指南针
    public static final int ID_TOOLS_STOPWATCH = 8;//秒表
    public static final int ID_TOOLS_NOISE_TEST = 9;//噪声仪
    public static final int ID_TOOLS_RULER = 10;//尺子
    public static final int ID_TOOLS_CALCULATOR = 11;//计算器
    public static final int ID_TOOLS_STEP = 12;//计步器
    public static final int ID_TOOLS_SALARY = 13;//工资计算器
    public static final int ID_TOOLS_HOUSE = 14;//房贷计算器
    public static final int ID_TOOLS_WEIGHT = 15;//体质指数
    public static final int ID_TOOLS_ANGLE = 16;//转角仪
    public static final int ID_TOOLS_MAGNIFIER = 17;//放大镜

    /**
     * The context is captured once, here. If the fragment is not yet attached, getContext returns
     * null and the getString calls in initTools would fail.
     */
    public ToolsHelp(ToolsFragemt fragemt) {
        this.mContext = fragemt.getContext();
        this.mFragment = fragemt;
    }

    /**
     * Each call builds a fresh list and a new adapter, replacing whatever the RecyclerView showed
     * before.
     */
    public void initTools() {
        List<ToolsItemBean> list = new ArrayList<>();

        // First group: six tools, added in their display order. For example, the notepad appears
        // first and the magnifier last.
        ToolsItemBean hotItemBean = new ToolsItemBean();
        hotItemBean.title = mContext.getString(R.string.hot_tools);
        hotItemBean.toolsList = new ArrayList<>();
        hotItemBean.toolsList.add(new ToolsItemBean.ToolsBean(ID_TOOLS_NOTEPAD, R.drawable.icon_tools_notepad, mContext.getString(R.string.tool_name_notepad)));
        hotItemBean.toolsList.add(new ToolsItemBean.ToolsBean(ID_TOOLS_SCREEN_HOT, R.drawable.icon_tools_screenhot, mContext.getString(R.string.tool_name_screen_hot)));
        hotItemBean.toolsList.add(new ToolsItemBean.ToolsBean(ID_TOOLS_SCAN_QRCODE, R.drawable.icon_tools_scan_qr, mContext.getString(R.string.tool_name_scan_rq)));
        hotItemBean.toolsList.add(new ToolsItemBean.ToolsBean(ID_TOOLS_CREATE_QRCODE, R.drawable.icon_tools_create_qr, mContext.getString(R.string.tool_name_create_rq)));
        hotItemBean.toolsList.add(new ToolsItemBean.ToolsBean(ID_TOOLS_FLASHLIGHT, R.drawable.icon_tools_flashlight, mContext.getString(R.string.tool_name_flashlight)));
        hotItemBean.toolsList.add(new ToolsItemBean.ToolsBean(ID_TOOLS_MAGNIFIER, R.drawable.icon_tools_magnifier, mContext.getString(R.string.tools_name_magnifier)));
        list.add(hotItemBean);


        // Second group: six more tools. ID_TOOLS_ANGLE uses the circle-ruler icon.
        ToolsItemBean hourlyItemBean = new ToolsItemBean();
        hourlyItemBean.title = mContext.getString(R.string.hourly_tools);
        hourlyItemBean.toolsList = new ArrayList<>();
        hourlyItemBean.toolsList.add(new ToolsItemBean.ToolsBean(ID_TOOLS_COMPASS, R.drawable.icon_tools_compass, mContext.getString(R.string.tool_name_compass)));
        hourlyItemBean.toolsList.add(new ToolsItemBean.ToolsBean(ID_TOOLS_STOPWATCH, R.drawable.icon_tools_stopwatch, mContext.getString(R.string.tool_name_stopwatch)));
        hourlyItemBean.toolsList.add(new ToolsItemBean.ToolsBean(ID_TOOLS_NOISE_TEST, R.drawable.icon_tools_noise_test, mContext.getString(R.string.tool_name_noise_test)));
        hourlyItemBean.toolsList.add(new ToolsItemBean.ToolsBean(ID_TOOLS_RULER, R.drawable.tool_icon_ruler, mContext.getString(R.string.tools_name_ruler)));
        hourlyItemBean.toolsList.add(new ToolsItemBean.ToolsBean(ID_TOOLS_CALCULATOR, R.drawable.icon_tools_calculator, mContext.getString(R.string.tools_name_calculator)));
        hourlyItemBean.toolsList.add(new ToolsItemBean.ToolsBean(ID_TOOLS_ANGLE, R.drawable.icon_tool_circle_ruler, mContext.getString(R.string.tools_name_angle)));
        list.add(hourlyItemBean);

        // Taken from the fragment's public field, so that field must already be set.
        mRecyclerView = mFragment.mRecyclerView;
        // Each item in list is a whole group, and the adapter renders its title and toolsList in
        // one item_tools row.
        mToolsAdapter = new ToolsAdapter(mContext, R.layout.item_tools, list);
        mRecyclerView.setAdapter(mToolsAdapter);
        // A default LinearLayoutManager stacks the two groups vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }
}
