/*
 * A bottom tab bar for IndexActivity, built from three MenuBean entries, each holding a tab id, a
 * title, gray and highlighted icons, and a fragment created in the constructor. The constructor
 * inflates main_tabbar_view and adds one MainTabbarItemView per entry to ll_tabbar, tagging each
 * item with its index. startMainPage then hands the titles, icons and fragments to the
 * EasyNavigationBar. Item clicks and toMenuPage both call selectTab on the bar and then
 * startMenuAnimator, so the bar's position and the items' highlight change together.
 */
package com.lz.localgamexgw.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.fragment.BaseLazyFragment;
import com.lz.localgamexgw.fragment.FragmentIndex;
import com.lz.localgamexgw.fragment.FragmentLianxi;
import com.lz.localgamexgw.fragment.FragmentMine;
import com.lz.localgamexgw.interfac.CustClickListener;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.lz.localgamexgw.utils.ShakeUtils.AntiShake;
import com.next.easynavigation.view.EasyNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class MainTabbarView extends FrameLayout {
    /**
     * List order is tab order: index i here is the tag on item i, the bar position built in
     * startMainPage and the index into arrMenuView.
     */
    private List<MenuBean> arrMenuCfg = new ArrayList<MenuBean>();
    /**
     * Kept parallel to arrMenuCfg, with one item added per entry in the same order.
     */
    private List<MainTabbarItemView> arrMenuView = new ArrayList<MainTabbarItemView>();

    private EasyNavigationBar mEasyNatigationBar;
    private LinearLayout ll_tabbar;
    private int normalColor;
    private int selectColor;

    // 防抖动
    public AntiShake mAntiShake = new AntiShake();


    /**
     * Entries are added only in the constructor, and nothing in this class removes them.
     */
    public boolean hasMenuCfg() {
        return arrMenuCfg.size()>0;
    }

    public MainTabbarView(Context context) {
        this(context, null);
    }

    public MainTabbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ///设置菜单参数
        arrMenuCfg.add(new MenuBean("menu_index", "首页",R.mipmap.toolbar_index_gray,R.mipmap.toolbar_index_on,new FragmentIndex()));

        arrMenuCfg.add(new MenuBean("menu_lianxi", "练习",R.mipmap.toolbar_lx_gray,R.mipmap.toolbar_lx_on,new FragmentLianxi()));

        arrMenuCfg.add(new MenuBean("menu_mine", "我的", R.mipmap.toolbar_mine_gray,R.mipmap.toolbar_mine_on,new FragmentMine()));

        // These colors are copied onto each MenuBean in the loop below and are also given to the
        // bar's text in startMainPage.
        normalColor = Color.parseColor("#838183");
        selectColor = Color.parseColor("#292e29");


        // With an empty list nothing is inflated and mEasyNatigationBar stays null, which is why
        // toMenuPage checks for null.
        if(arrMenuCfg.size()==0) {
            return ;
        }

        View view = View.inflate(getContext(), R.layout.main_tabbar_view, null);
        // The inflated layout fills this FrameLayout, and its children are then found by id.
        addView(view,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEasyNatigationBar = findViewById(R.id.navigationBar);
        ll_tabbar = findViewById(R.id.ll_tabbar);

        ///初始化所有菜单项
        for(int i=0;i<arrMenuCfg.size();i++){
            MenuBean menuBean = arrMenuCfg.get(i);
            menuBean.setNormalcolor(normalColor);
            menuBean.setSelectcolor(selectColor);
            MainTabbarItemView mainTabbarItemView = new MainTabbarItemView(getContext(),menuBean);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Equal weights give every item the same share of ll_tabbar's space along its
            // orientation.
            params.weight = 1;
            ll_tabbar.addView(mainTabbarItemView,params);
            // The index stored as a tag is what onPageViewClick reads back as the target position.
            mainTabbarItemView.setTag(i);
            mainTabbarItemView.setOnClickListener(mClickListener);
            arrMenuView.add(mainTabbarItemView);
            // Only the first item starts highlighted.
            if(i==0) {
                mainTabbarItemView.setSelected(true);
            }
        }

    }


    ////初始化主页页面
    public void startMainPage(IndexActivity indexActivity) {
        // All three arrays and the fragment list are filled in arrMenuCfg order, so bar position i
        // matches item view i.
        String [] names = new String[arrMenuCfg.size()];
        int[] normalIcons = new int[arrMenuCfg.size()];
        int[] selectIcons = new int[arrMenuCfg.size()];
        List<Fragment> tabFragments = new ArrayList<Fragment>();

        for(int i=0;i<arrMenuCfg.size();i++) {
            MenuBean bean = arrMenuCfg.get(i);
            names[i] =  bean.getName();
            normalIcons[i] =  bean.getNormalIcon();
            selectIcons[i] =  bean.getSelectIcon();
            tabFragments.add(bean.getFragment());
        }

        // Of the sizes passed here, only the navigation height is converted through ScreenUtils;
        // text size, icon sizes and margin are passed as plain numbers.
        mEasyNatigationBar
                .titleItems(names)
                .normalIconItems(normalIcons)
                .selectIconItems(selectIcons)
                .scaleType(ImageView.ScaleType.FIT_XY)
                .setTabContentRule(-1)
                .tabTextSize(11)
                .iconSize(21)
                .setSelectIconSize(21)
                .setTabContentBottomMargin(5)
                .navigationHeight(ScreenUtils.getFitScreenSizeDp2Px(getContext(),55.0F))
                .normalTextColor(normalColor) //Tab未选中状态字体颜色
                .selectTextColor(selectColor) //Tab选中状态字体颜色
                .canScroll(false)
                .smoothScroll(false)
                .fragmentList(tabFragments)
                .fragmentManager(indexActivity.getSupportFragmentManager())
                .build();

    }


    /**
     * The anonymous listener only forwards to onPageViewClick, so subclasses can change click
     * handling by overriding that method.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * A click that AntiShake flags is dropped. The Integer tag set in the constructor is unboxed
     * as the target, and clicking the tab that is already current does nothing.
     */
    protected void onPageViewClick(View view) {
        // 防抖动操作
        if (mAntiShake.check(view)) {
            return;
        }

        ///获取当前位置
        int oldPosition = mEasyNatigationBar.getCurrentPosition();
        int newPosition = (int) view.getTag();
        if(newPosition>=0 && newPosition!=oldPosition) {
            mEasyNatigationBar.selectTab(newPosition,false);
            startMenuAnimator(newPosition);
        }
    }

    /**
     * No animation runs here. If the target is already highlighted the method returns; otherwise
     * it clears every item and highlights the target, leaving exactly one item selected.
     */
    private void startMenuAnimator(int newPosition) {
        if(arrMenuView.get(newPosition).isSelected()) {
            return;
        }

        // 设置所有菜单页面都不选中
        for(MainTabbarItemView view : arrMenuView) {
            view.setSelected(false);
        }
        // 选中当前页面
        arrMenuView.get(newPosition).setSelected(true);
    }

    ////跳转到对应的页面
    public void toMenuPage(String tabid,String param) {
        // A null or empty tabid does nothing.
        if(TextUtils.isEmpty(tabid)) {
            return ;
        }

        int pageIndex = -1;
        if(mEasyNatigationBar==null) {
            return ;
        }
        // A linear search on tab id where the first match wins, so "menu_lianxi" gives 1. An
        // unknown id leaves -1, which the check below ignores.
        for(int i=0;i<arrMenuCfg.size();i++) {
            MenuBean menuBean  = arrMenuCfg.get(i);
            if(menuBean.getTabid().equals(tabid)) {
                pageIndex = i;
                break;
            }
        }
        if(pageIndex>=0 && pageIndex != mEasyNatigationBar.getCurrentPosition()) {
            mEasyNatigationBar.selectTab(pageIndex,false);
            startMenuAnimator(pageIndex);
        }

    }

    /**
     * The match is on the exact class, so a subclass of cls is not found. A null cls throws
     * NullPointerException, and a class with no matching entry returns null. The instance returned
     * is the same one given to the bar.
     */
    public Fragment getFragment(Class<?> cls) {
        for(int i=0;i<arrMenuCfg.size();i++) {
            MenuBean menuBean  = arrMenuCfg.get(i);
            if(cls.equals(menuBean.getFragment().getClass())) {
                return menuBean.getFragment();
            }
        }
        return null;
    }



    /**
     * Holds one tab's settings. The two colors are not constructor arguments; the MainTabbarView
     * constructor sets them before building the item view.
     */
    public static  class MenuBean {

        private String tabid;
        private String name;
        private int normalIcon;
        private int selectIcon;
        private BaseLazyFragment fragment;
        private int normalcolor;
        private int selectcolor;

        public int getNormalcolor() {
            return normalcolor;
        }

        public void setNormalcolor(int normalcolor) {
            this.normalcolor = normalcolor;
        }

        public int getSelectcolor() {
            return selectcolor;
        }

        public void setSelectcolor(int selectcolor) {
            this.selectcolor = selectcolor;
        }

        public MenuBean(String tabid,String name,int normalIcon,int selectIcon,BaseLazyFragment fragment) {
            this.tabid = tabid;
            this.name = name;
            this.normalIcon = normalIcon;
            this.selectIcon = selectIcon;
            this.fragment = fragment;
        }

        public String getTabid() {
            return tabid;
        }


        public String getName() {
            return name;
        }

        public int getNormalIcon() {
            return normalIcon;
        }

        public int getSelectIcon() {
            return selectIcon;
        }

        public BaseLazyFragment getFragment() {
            return fragment;
        }
    }


    /**
     * An inner class that keeps selection in its own field and shows it by swapping the icon and
     * the text color from its MenuBean.
     */
    public class MainTabbarItemView extends LinearLayout {
        private MenuBean menuBean;
        private ImageView ivIcon;
        private TextView tvText;

        public MainTabbarItemView(Context context,MenuBean menuBean) {
            super(context);
            this.menuBean = menuBean;
            ///添加布局
            View view = View.inflate(getContext(), R.layout.main_tabbar_item, null);
            addView( view,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            ivIcon = findViewById(R.id.iv_icon);
            tvText = findViewById(R.id.tv_text);
            tvText.setText(menuBean.name);
            // This runs after ivIcon and tvText are found, because setSelected uses both of them.
            setSelected(false);
        }

        private boolean selected;
        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
            if(selected) {
                ivIcon.setImageResource(menuBean.selectIcon);
                tvText.setTextColor(menuBean.getSelectcolor());
            }else {
                ivIcon.setImageResource(menuBean.normalIcon);
                tvText.setTextColor(menuBean.getNormalcolor());
            }
        }
    }
}
