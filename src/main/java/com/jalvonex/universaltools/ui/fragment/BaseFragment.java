/*
 * Base class for the app's fragments. onCreateView inflates the layout the subclass names, binds
 * ButterKnife fields to it and then calls initView. Bindings are released in onDestroyView, since
 * the view can be destroyed while the fragment lives on. RxBus registration is opt-in, and a flag
 * records it so that onDestroy unregisters only fragments that registered.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.threshold.rxbus2.RxBus;

/**
 * Inflates getLayoutRes(), binds it with ButterKnife and calls initView(view); the views are
 * unbound with the view. A fragment that registers on RxBus receives its events until onDestroy.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * This is set in onAttach, so it is null before the fragment is attached.
     */
    protected Context mContext;
    private Unbinder mUnbinder;
    /**
     * This flag records whether this fragment registered, so that onDestroy unregisters only
     * fragments that did.
     */
    private boolean isRegisterRxBus = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutRes(), container, false);
        // Binding comes before initView, so @BindView fields are already set when subclasses use
        // them there.
        mUnbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    public abstract int getLayoutRes();

    public abstract void initView(View view);

    /**
     * Subscribers stay registered until onDestroy, not onDestroyView, so events can arrive while
     * the fragment has no view.
     */
    public void registerRxBus() {
        RxBus.getDefault().register(this);
        isRegisterRxBus = true;
    }

    /**
     * Calls registerRxBus and has the same effect.
     */
    public void setRegisterRxBus() {
        registerRxBus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a second onDestroyView call from unbinding twice.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering runs only when the flag is set.
        if (isRegisterRxBus) {
            RxBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
