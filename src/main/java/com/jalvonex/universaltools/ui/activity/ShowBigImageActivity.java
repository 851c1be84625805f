/*
 * Shows a full-screen, swipeable pager of image files, opened at a chosen position.
 * startShowBigImageActivity puts a list of paths and a start index into the intent. initView reads
 * them, sets the "n/total" title and the file size for the start page, and installs an adapter
 * that inflates one zoomable PhotoView per page and loads its path with Glide. The page listener
 * updates the title and size on each page change. Tapping any image toggles the toolbar through
 * switchBarVisibility, and both the activity and the adapter hold a reference to the same path
 * list.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileInfo;
import com.jalvonex.universaltools.utils.FileUtils;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowBigImageActivity extends BaseActivity {
    /**
     * Intent key for the path list; it pairs with KEY_SAME_INDEX for the start position.
     */
    public static final String KEY_SAME_BITMAP = "key_same_bitmap";
    public static final String KEY_SAME_INDEX  = "index";
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar   mToolbar;
    @BindView(R.id.space)
    TextView  mSpace;

    /**
     * Zero-based start page, taken from the intent; it is 0 when that extra is absent.
     */
    private int       index          = 0;
    /**
     * Tracks whether the toolbar is visible. It starts true to match a toolbar shown at launch,
     * and switchBarVisibility flips it.
     */
    private boolean     isShowBar      = true;

    private List<String> sameBitmapList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startShowBigImageActivity(Context context, List<String> paths, int index) {
        Intent intent = new Intent(context, ShowBigImageActivity.class);
        // The cast requires callers to pass an ArrayList; any other List type throws
        // ClassCastException here.
        intent.putStringArrayListExtra(KEY_SAME_BITMAP, (ArrayList<String>) paths);
        intent.putExtra(KEY_SAME_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        sameBitmapList = getIntent().getStringArrayListExtra(KEY_SAME_BITMAP);
        index = getIntent().getIntExtra(KEY_SAME_INDEX, 0);
        // Without a list, the pager gets no adapter and only the back navigation is wired.
        if (sameBitmapList != null) {
            // The index is zero-based, so index 2 of a 5-item list shows "3/5".
            mToolbar.setTitle((index+1) + "/" + sameBitmapList.size());
            // The index is used without a range check, so callers must pass a position inside the
            // list.
            FileInfo info = FileUtils.getFileInfoFromFile(new File(sameBitmapList.get(index)));
            mSpace.setText(Formatter.formatFileSize(this, info.fileSize));
            mViewPager.setAdapter(new SameBitmapAdapter(sameBitmapList));
            // Passing false jumps straight to the start page without a scroll animation.
            mViewPager.setCurrentItem(index, false);
            // The listener is attached after the jump, so the start page's title and size come
            // from the lines above and not from onPageSelected.
            mViewPager.setOnPageChangeListener(new PageChangeListenerImpl());
        }
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    class PageChangeListenerImpl implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Uses the same "position+1/size" format as initView, so swiping from page 0 to page 1
            // of 5 shows "2/5".
            mToolbar.setTitle((position+1) + "/" + sameBitmapList.size());
            FileInfo info = FileUtils.getFileInfoFromFile(new File(sameBitmapList.get(position)));
            mSpace.setText(Formatter.formatFileSize(ShowBigImageActivity.this, info.fileSize));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected void setStatusBar() {

    }

    class SameBitmapAdapter extends PagerAdapter {
        private List<String> sameBitmapList;

        public SameBitmapAdapter(List<String> sameBitmapList) {
            this.sameBitmapList = sameBitmapList;
        }

        /**
         * Returns null for an empty or missing list or an out-of-range position, instead of
         * throwing; instantiateItem then leaves that page without an image.
         */
        public String getItem(int position) {
            return (sameBitmapList == null || sameBitmapList.isEmpty() || position >= sameBitmapList.size() || position < 0) ?
                    null : sameBitmapList.get(position);
        }

        @Override
        public int getCount() {
            return sameBitmapList == null ? 0 : sameBitmapList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // This identity check works because instantiateItem returns the page view itself as
            // the page's key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and then added by hand; the root of the image layout must be
            // a PhotoView or the cast fails.
            PhotoView imageView = (PhotoView) LayoutInflater.from(container.getContext()).inflate(R.layout.image, null, false);
            container.addView(imageView);
            String path = getItem(position);
            if (path != null) {
                Glide.with(container.getContext()).load(path).into(imageView);
            }
            imageView.setOnClickListener(view -> switchBarVisibility());
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the key.
            container.removeView((View) object);
        }
    }

    public void switchBarVisibility() {
        // Only the toolbar is hidden or shown; the file-size text stays as it is.
        mToolbar.setVisibility(isShowBar ? View.GONE : View.VISIBLE);
        isShowBar = !isShowBar;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_show_big_image;
    }

    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
