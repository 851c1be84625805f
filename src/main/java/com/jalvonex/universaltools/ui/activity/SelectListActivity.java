/*
 * Base for list screens whose items can be checked. A subclass builds a CheckableAdapter, calls
 * showList, and implements openItem for a plain tap. isLongClick decides whether a tap opens or
 * toggles an item. setLongClickStatus keeps the bottom bar, the select-all button and the
 * adapter's checkboxes in step with that flag. After any change to the checks, setCheckCount must
 * run to refresh the title count and the select-all label. Subclasses use getCheckedList to obtain
 * a non-empty selection for their bottom-bar actions.
 */
package com.jalvonex.universaltools.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.CheckableBean;
import com.jalvonex.universaltools.ui.adapter.CheckableAdapter;
import com.jalvonex.universaltools.utils.ToastUtils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

/**
 * A list screen as VideoListActivity is one: a tap opens an item, a long press enters selection
 * mode with the bottom bar and select-all, back leaves it. The music, document and photo lists
 * are built on it.
 */
public abstract class SelectListActivity<T extends CheckableBean> extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.progressbar)
    CircularProgressBar mProgressBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecycleView;
    @BindView(R.id.bottombar)
    LinearLayout mBottombar;
    @BindView(R.id.emptyview)
    RelativeLayout mEmptyView;
    @BindView(R.id.textView)
    TextView mEmptyText;
    @BindView(R.id.selectall)
    TextView mSelectAll;
    /**
     * Set only when showList finds data. For an empty list it stays null, which setCheckCount
     * guards against.
     */
    private CheckableAdapter<T> mAdapter;
    /**
     * The plain title without the count, kept so setCheckCount can rebuild the toolbar text.
     */
    private String mTitle;
    private boolean isLongClick = false;
    /**
     * The last choice made by selectAll.
     */
    private boolean checkedAll = false;

    /**
     * Shows the adapter's items, or the empty text when it has none.
     */
    protected void showList(String title, CheckableAdapter<T> adapter, RecyclerView.LayoutManager layoutManager, int emptyText) {
        mTitle = title;
        mToolbar.setTitle(title);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mProgressBar.setVisibility(View.GONE);
        // An empty adapter is never attached and mAdapter stays null, so the RecyclerView is never
        // made visible here and no click listeners are set.
        if (adapter.getData().isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyText.setText(emptyText);
            return;
        }
        mAdapter = adapter;
        mRecycleView.setVisibility(View.VISIBLE);
        mRecycleView.setAdapter(adapter);
        mRecycleView.setLayoutManager(layoutManager);
        // In selection mode a tap toggles the item instead of opening it.
        adapter.setOnItemClickListener((a, view, position) -> {
            if (!isLongClick) {
                openItem(position);
            } else {
                mAdapter.checked(position);
                setCheckCount();
            }
        });
        adapter.setOnItemLongClickListener((a, view, position) -> {
            // A long press enters selection mode and checks the pressed item in one step. If the
            // mode is already on, setLongClickStatus does nothing and checked() just toggles the
            // item, so a long press on a checked item unchecks it.
            setLongClickStatus(true);
            mAdapter.checked(position);
            setCheckCount();
            return true;
        });
    }

    protected abstract void openItem(int position);

    public void setCheckCount() {
        if (mAdapter == null) return;
        List<T> checked = mAdapter.getCheckedList();
        int checkedCount = checked == null ? 0 : checked.size();
        // With 5 items, all 5 checked shows unselect_all and 3 checked shows select_all. For the
        // title, "Camera" with 2 checked becomes "Camera (2)", and with none checked stays
        // "Camera".
        mSelectAll.setText(checkedCount == mAdapter.getData().size() ? R.string.unselect_all : R.string.select_all);
        mToolbar.setTitle(mTitle + (checkedCount == 0 ? "" : " (" + checkedCount + ")"));
    }

    public void setLongClickStatus(boolean status) {
        // Acts only on a real change, so repeated calls do not reset the checks.
        if (isLongClick != status) {
            isLongClick = status;
            mBottombar.setVisibility(status ? View.VISIBLE : View.GONE);
            mSelectAll.setVisibility(status ? View.VISIBLE : View.GONE);
            mAdapter.showCheckbox(status);
            // Leaving the mode unchecks everything, so the next time the mode is entered it starts
            // with no selection.
            if (!status) mAdapter.setCheckedAll(false);
        }
    }

    /**
     * The checked items, or null after the hint was shown when none is checked.
     */
    protected List<T> getCheckedList(int hint) {
        List<T> list = mAdapter.getCheckedList();
        if (list == null || list.isEmpty()) {
            ToastUtils.showShort(this, hint);
            return null;
        }
        return list;
    }

    @OnClick(R.id.selectall)
    public void selectAll() {
        // Follows the checks, as the label does: all checked unchecks all, else checks all.
        checkedAll = mAdapter.getCheckedList().size() < mAdapter.getData().size();
        // For example, with 3 of 5 checked, 3 < 5 so all five become checked. With 5 of 5, all are
        // cleared.
        mAdapter.setCheckedAll(checkedAll);
        setCheckCount();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode. Only a second press closes the screen.
        if (isLongClick) {
            setLongClickStatus(false);
            setCheckCount();
        } else super.onBackPressed();
    }

    @Override
    protected int getLayoutView() {
        // Every subclass shares this layout unless it overrides the method.
        return R.layout.activity_video_list;
    }
}
