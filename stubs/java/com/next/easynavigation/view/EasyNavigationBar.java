// Replacement for com.next.easynavigation's EasyNavigationBar (not served here): hosts the tab fragments inside
// itself and switches them with show/hide. It draws no tab row (MainTabbarView's ll_tabbar is the row).
package com.next.easynavigation.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * The library's EasyNavigationBar lays out a tab row from the titles, icons, sizes and colours
 * given to its builder. In this stub those builder values are stored but never read, so nothing
 * they set appears on screen.
 */
public class EasyNavigationBar extends FrameLayout {
    private String[] mTitleItems;
    private int[] mNormalIconItems;
    private int[] mSelectIconItems;
    private ImageView.ScaleType mScaleType;
    private int mTabContentRule;
    private int mTabTextSize;
    private int mIconSize;
    private int mSelectIconSize;
    private int mTabContentBottomMargin;
    private int mNavigationHeight;
    private int mNormalTextColor;
    private int mSelectTextColor;
    private boolean mCanScroll;
    private boolean mSmoothScroll;
    private List<Fragment> mFragmentList;
    private FragmentManager mFragmentManager;
    private boolean mBuilt;
    private int mCurrentPosition;

    public EasyNavigationBar(Context context) {
        super(context);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        mTitleItems = titleItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        mNormalIconItems = normalIconItems;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        mSelectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public EasyNavigationBar setTabContentRule(int tabContentRule) {
        mTabContentRule = tabContentRule;
        return this;
    }

    public EasyNavigationBar tabTextSize(int tabTextSize) {
        mTabTextSize = tabTextSize;
        return this;
    }

    public EasyNavigationBar iconSize(int iconSize) {
        mIconSize = iconSize;
        return this;
    }

    public EasyNavigationBar setSelectIconSize(int selectIconSize) {
        mSelectIconSize = selectIconSize;
        return this;
    }

    public EasyNavigationBar setTabContentBottomMargin(int tabContentBottomMargin) {
        mTabContentBottomMargin = tabContentBottomMargin;
        return this;
    }

    public EasyNavigationBar navigationHeight(int navigationHeight) {
        mNavigationHeight = navigationHeight;
        return this;
    }

    public EasyNavigationBar normalTextColor(int normalTextColor) {
        mNormalTextColor = normalTextColor;
        return this;
    }

    public EasyNavigationBar selectTextColor(int selectTextColor) {
        mSelectTextColor = selectTextColor;
        return this;
    }

    public EasyNavigationBar canScroll(boolean canScroll) {
        mCanScroll = canScroll;
        return this;
    }

    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        mFragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    // Adds the fragments into this view and shows the current one (0 at first); calling it again adds none twice.
    public void build() {
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        mBuilt = true;
        showCurrent();
    }

    public void selectTab(int position, boolean smoothScroll) {
        mCurrentPosition = position;
        if (mBuilt) {
            showCurrent();
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    // One transaction with show/hide, so a hidden fragment is never resumed as shown and gets onHiddenChanged.
    private void showCurrent() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragmentList.size(); i++) {
            Fragment fragment = mFragmentList.get(i);
            if (!fragment.isAdded()) {
                transaction.add(getId(), fragment);
            }
            if (i == mCurrentPosition) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }
}
