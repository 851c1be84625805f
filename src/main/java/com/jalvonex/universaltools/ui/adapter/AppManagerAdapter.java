/*
 * Binds AppInfoBean rows and opens the system uninstall screen for a row's package. Before opening
 * it, the click writes the package name into the fragment's unInstallpackageName field, which the
 * adapter and fragment share. That field always holds the last package whose uninstall was
 * requested. removeItem drops the row whose package name is passed in.
 */
package com.jalvonex.universaltools.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.AppInfoBean;
import com.jalvonex.universaltools.ui.fragment.AppManagerFragemt;
import com.jalvonex.universaltools.utils.FileUtils;

import java.util.List;

/**
 * Rows of the app manager: icon, label, package and APK size, with an uninstall action.
 */
public class AppManagerAdapter extends BaseQuickAdapter<AppInfoBean, BaseViewHolder> {

    private AppManagerFragemt mFragment;

    public AppManagerAdapter(AppManagerFragemt fragment, int layoutResId, List<AppInfoBean> data) {
        super(layoutResId, data);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfoBean item) {
        ((ImageView) helper.getView(R.id.appIcon)).setImageDrawable(item.appIcon);
        helper.setText(R.id.appName, item.appName)
                .setText(R.id.packageName, item.appPackageName)
                .setText(R.id.appSize, FileUtils.formatFileSize(mContext, item.appSize));
        // A new listener is set on each bind and captures that row's item, so a recycled view acts
        // on the row it currently shows.
        helper.getView(R.id.uninstall).setOnClickListener(v -> {
            // The fragment removes the row when the removal of this package is reported.
            mFragment.unInstallpackageName = item.appPackageName;
            // ACTION_DELETE with a package: URI asks the system to uninstall that app, and the
            // user can still cancel.
            mContext.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.appPackageName)));
        });
    }

    /**
     * Removes only the first row whose package matches, and does nothing when none matches.
     * TextUtils.equals also treats two nulls as equal.
     */
    public void removeItem(String packageName) {
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).appPackageName, packageName)) {
                mData.remove(i);
                // Adapter positions count header views, so the data index is shifted by them. For
                // example, with one header, data index 2 is adapter position 3.
                notifyItemRemoved(i + getHeaderLayoutCount());
                return;
            }
        }
    }
}
