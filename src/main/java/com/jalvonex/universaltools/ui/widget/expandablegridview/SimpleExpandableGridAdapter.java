/*
 * Feeds an expandable grid with groups of similar pictures: each group is a SimilarPicBO, and its
 * getSamePics list supplies the grid children. Group rows show the group's time label, an open or
 * closed icon, and a delete text that is active only while at least one child in the group is
 * checked. Tapping that text hands the checked pictures to the hosting activity's
 * showDeleteDialog. Child rows flip a picture's checked flag and call notifyDataSetChanged, which
 * rebinds the group rows so the delete state follows the selection. removeChildItem prunes the
 * same list the adapter reads from.
 */
package com.jalvonex.universaltools.ui.widget.expandablegridview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.similarimage.simpic.BitmapBO;
import com.jalvonex.universaltools.similarimage.simpic.SimilarPicBO;
import com.jalvonex.universaltools.ui.activity.SimialarImageActivity;
import com.jalvonex.universaltools.utils.ScreenUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleExpandableGridAdapter extends ExpandableGridAdapter {
    protected SimialarImageActivity mContext;
    private List<SimilarPicBO> mGroupDataList;

    /**
     * A null context is ignored, which leaves mContext unset.
     */
    public SimpleExpandableGridAdapter(SimialarImageActivity context) {
        if (context != null) {
            this.mContext = context;
        }
    }

    public SimpleExpandableGridAdapter(SimialarImageActivity context,List<SimilarPicBO> datas) {
        this(context);
        mGroupDataList = datas;
    }

    /**
     * 设置数据集
     */
    public void setDatas(List<SimilarPicBO> list) {
        // Only the reference is replaced and nothing is notified, so callers must call
        // notifyDataSetChanged for the grid to redraw.
        mGroupDataList = list;
    }

    /**
     * 获取数据集
     */
    public List<SimilarPicBO> getDatas() {
        // Returns the field's own list reference, so changes made through it show up on the next
        // rebind.
        return mGroupDataList;
    }


    /**
     * Removes the given picture by reference identity (==, not equals), taking at most the first
     * match in each group. Afterwards, any group whose list holds exactly one picture is dropped,
     * whether or not the match was in that group. For example, a group of two that loses one
     * picture is removed, while a group of three that loses one stays with two. The grid is not
     * notified here.
     */
    public void removeChildItem(BitmapBO bitmap){
        Iterator<SimilarPicBO> iterator = mGroupDataList.iterator();
        while (iterator.hasNext()){
            SimilarPicBO similar = iterator.next();
            List<BitmapBO> bmpList=similar.getSamePics();

            if(bmpList!=null){

                Iterator<BitmapBO> bmpIterator = bmpList.iterator();
                while (bmpIterator.hasNext()){
                    if(bmpIterator.next() == bitmap){
                        bmpIterator.remove();
                        // break ends the scan of this group only; the outer loop still visits the
                        // remaining groups.
                        break;
                    }
                }

                if(bmpList.size() == 1){
                    iterator.remove();
                }
            }
        }
    }



    //---------------------------------------------------------------------------------------------

    // 分组项数量
    @Override
    public int getGridGroupCount() {
        return mGroupDataList == null ? 0 : mGroupDataList.size();
    }

    // 指定分组项的子项数量
    @Override
    public int getGridChildCount(int gridGroupPosition) {
        int size = 0;
        // A position outside 0..size-1 yields zero children, and so does a group with a null
        // picture list.
        if (gridGroupPosition >= 0 && gridGroupPosition < mGroupDataList.size()) {
            SimilarPicBO groupData = mGroupDataList.get(gridGroupPosition);
            List<BitmapBO> childDatas = groupData.getSamePics();
            size = childDatas == null ? 0 : childDatas.size();
        }
        return size;
    }

    @Override
    public View getGridGroupView(int gridGroupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Holder pattern: the row is inflated and its three views are looked up once, the holder
        // is stored as the tag, and it is reused when the grid recycles the row.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_layout_simalar_image_group, parent, false);
            groupViewHolder.mTime=convertView.findViewById(R.id.time);
            groupViewHolder.mDelete=convertView.findViewById(R.id.delete);
            groupViewHolder.icon= convertView.findViewById(R.id.icon);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The icon is set on every bind from the expanded state the grid passes in, because a
        // recycled row may still show the other image.
        if(isExpanded)
            groupViewHolder.icon.setImageResource(  R.drawable.expandable_open);
        else
            groupViewHolder.icon.setImageResource(  R.drawable.expandable_close);
        // 分组数据
        final SimilarPicBO groupData = getGridGroupData(gridGroupPosition);
        if (groupData!=null){
            // One checked picture is enough to enable the delete text, so the scan stops at the
            // first one found.
            boolean isSelected=false;
            for (BitmapBO bitmapBO : groupData.getSamePics()){
                if(bitmapBO.isChecked()){
                    isSelected=true;
                    break;
                }
            }
            if(isSelected){
                groupViewHolder.mDelete.setClickable(true);
                groupViewHolder.mDelete.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                // The checked set is rebuilt when the text is tapped, not at bind time, so it
                // reflects the selection at click time. An empty result reaches the dialog as
                // null.
                groupViewHolder.mDelete.setOnClickListener(v->{
                    List<BitmapBO> list = new ArrayList<>();
                    for (BitmapBO bitmapBO : groupData.getSamePics()){
                        if(bitmapBO.isChecked())
                            list.add(bitmapBO);
                    }
                    mContext.showDeleteDialog( list.isEmpty() ? null : list);
                });
            }else{
                groupViewHolder.mDelete.setClickable(false);
                groupViewHolder.mDelete.setTextColor(mContext.getResources().getColor(R.color.color_adadad));
            }

            groupViewHolder.mTime.setText(groupData.getTimeName());
            return convertView;
        }
        return convertView;
    }

    @Override
    public View getGridChildView(int gridGroupPosition, int gridChildPosition, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_layout_simalar_image, parent,
                    false);
            childViewHolder.mBest=convertView.findViewById(R.id.best);
            childViewHolder.checkBox=convertView.findViewById(R.id.checkbox);
            childViewHolder.imageView = convertView.findViewById(R.id.imageView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // 子项数据
        final BitmapBO childItem = getGridChildData(gridGroupPosition, gridChildPosition);
        if (childItem!=null){
            // Visibility is set both ways on every bind so a recycled row does not keep the marker
            // from an earlier picture.
            if(childItem.isBestPicture())
                childViewHolder.mBest.setVisibility(View.VISIBLE);
            else
                childViewHolder.mBest.setVisibility(View.GONE);

            childViewHolder.checkBox.setChecked(childItem.isChecked());
            // The click flips the model flag instead of reading the CheckBox, then notifies so
            // group rows rebind and their delete text follows the new selection.
            childViewHolder.checkBox.setOnClickListener(v->{
                childItem.setChecked(!childItem.isChecked());
                notifyDataSetChanged();
            });

            // Sizing runs on every bind, before Glide loads the file path into the view.
            setImageSize(childViewHolder.imageView);
            Glide.with(mContext).load(childItem.getFilePath()).into(childViewHolder.imageView);
        }

        return convertView;
    }

    //图片宽高设为屏幕宽度的三分之一
    public void setImageSize(ImageView imageView) {
        // For example, a 1080-pixel-wide screen gives a 360 by 360 square. The new params carry no
        // rules or margins, so any set in the layout file are replaced.
        int w = ScreenUtils.getScreenWidth(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w/3, w/3);
        imageView.setLayoutParams(params);
    }

    @Override
    public SimilarPicBO getGridGroupData(int gridGroupPosition) {
        SimilarPicBO groupData = null;
        // Returns null, instead of throwing, for a null list or a position outside 0..size-1.
        if (mGroupDataList != null) {
            if (gridGroupPosition >= 0 && gridGroupPosition < mGroupDataList.size()) {
                groupData = mGroupDataList.get(gridGroupPosition);
            }
        }
        return groupData;
    }

    @Override
    public BitmapBO getGridChildData(int gridGroupPosition, int gridChildPosition) {
        BitmapBO data = null;
        SimilarPicBO groupData = getGridGroupData(gridGroupPosition);
        // Only the group position is range-checked here; the child position goes straight to
        // List.get.
        if (groupData != null && groupData.getSamePics() != null) {
            data = groupData.getSamePics().get(gridChildPosition);
        }
        return data;
    }
    /**
     * Cached views of a child row, kept as the row's tag so findViewById runs only once per
     * inflated row.
     */
    private static class ChildViewHolder {
        ImageView mBest;
        CheckBox checkBox;
        ImageView imageView;
    }
    /**
     * Cached views of a group row, kept as the row's tag in the same way as the child holder.
     */
    private static class GroupViewHolder {
        TextView mTime;
        ImageView icon;
        TextView mDelete;
    }
}
