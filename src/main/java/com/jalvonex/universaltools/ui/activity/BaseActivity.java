package com.jalvonex.universaltools.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvonex.universaltools.R;
import com.threshold.rxbus2.RxBus;

/**
 * Sets the layout from getLayoutView(), binds it with ButterKnife, colours the status bar and then
 * calls initView(). An activity that calls setRegisterRxBus(true) receives its RxBus events until
 * onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder mUnbinder;
    private boolean isRegisterRxBus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutView());
        mUnbinder = ButterKnife.bind(this);
        setStatusBar();
        initView();
    }

    protected abstract int getLayoutView();

    protected abstract void initView();

    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * May be called before or after super.onCreate.
     */
    public void setRegisterRxBus(boolean registerRxBus) {
        if (registerRxBus) {
            RxBus.getDefault().register(this);
        } else {
            RxBus.getDefault().unregister(this);
        }
        isRegisterRxBus = registerRxBus;
    }

    @Override
    protected void onDestroy() {
        if (isRegisterRxBus) {
            RxBus.getDefault().unregister(this);
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }
}
