/*
 * Switches fragments inside one container by hiding the current one and adding or showing the
 * next. After the first switch, fragments are kept alive instead of replaced. mCurFragment tracks
 * the fragment shown last, and the fragment manager is fetched lazily on first use.
 */
package com.android.gift.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * <p>功能描述：集切换Fragment于一体对Activity的抽象</p>
 */
public abstract class BaseFragmentActivity extends BaseActivity {
    /**
     * 当前的Fragment
     */
    protected Fragment mCurFragment;
    /**
     * Fragment管理器
     */
    protected FragmentManager mFragmentManager;

    protected void changeFragment(Fragment fragment, int layoutId) {
        if (fragment == null) {
            return;
        }
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // The first switch replaces whatever sits in the container; later switches hide, then add
        // or show. Example: with A shown, switching to a new B hides A and adds B, and switching
        // back hides B and shows A.
        if (mCurFragment == null) {
            fragmentTransaction.replace(layoutId, fragment);
        } else if (mCurFragment != fragment) {
            fragmentTransaction.hide(mCurFragment);
            if (!fragment.isAdded()) {
                fragmentTransaction.add(layoutId, fragment);
            } else {
                fragmentTransaction.show(fragment);
            }
        } else {
            fragmentTransaction.show(mCurFragment);
        }
        mCurFragment = fragment;
        // mCurFragment is updated before the commit; commitAllowingStateLoss lets a switch go
        // through even after the state is saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void hideFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // An empty transaction is still committed when the fragment isn't added, and mCurFragment
        // is left unchanged.
        if (fragment.isAdded()) {
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }
}
