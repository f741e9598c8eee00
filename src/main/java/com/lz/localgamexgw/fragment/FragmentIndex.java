/*
 * Builds the home tab. initView turns the PRIMERS, PRIMER_MASKS and PRIMER_RAWS tables into three
 * primer beans for a horizontal list, and inflates one header and one card container per CLASSES
 * entry. Each time the page is shown it may ask the host for a version check, and it posts one
 * article query per category whose answer replaces that category's cards. Search, header and card
 * taps go through one debounced listener; a card opens its detail page only after
 * LockPointsManager reports it unlocked.
 */
package com.lz.localgamexgw.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Article.ArticleInfoActivity;
import com.lz.localgamexgw.activity.Article.ArticleListActivity;
import com.lz.localgamexgw.activity.Article.ArticlePageInfoActivity;
import com.lz.localgamexgw.activity.Article.SearchActivity;
import com.lz.localgamexgw.bean.ArticleBean;
import com.lz.localgamexgw.interfac.CustClickListener;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.JsonUtil;
import com.lz.localgamexgw.utils.LockPointsManager;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home tab: a search entry, the three built-in primers, and per category a header that opens the
 * full list plus cards for its first articles.
 */
public class FragmentIndex extends BaseLazyFragment {

    /** classid, classname: the server's categories. */
    private static final String[][] CLASSES = {{"1", "唐诗"}, {"2", "论语"}, {"3", "古文"}};
    /** Cards shown per category. */
    private static final int CARD_COUNT = 3;

    /**
     * artid, title, yuanwen of the primers, annotated as 字(pinyin). A page holds four rows of two
     * clauses, and each page has one clip in PRIMER_RAWS.
     */
    private static final String[][] PRIMERS = {
            {"1", "百(bǎi)家(jiā)姓(xìng)",
                    "赵(zhào)钱(qián)孙(sūn)李(lǐ)，周(zhōu)吴(wú)郑(zhèng)王(wáng)。"
                    + "冯(féng)陈(chén)褚(chǔ)卫(wèi)，蒋(jiǎng)沈(shěn)韩(hán)杨(yáng)。"
                    + "朱(zhū)秦(qín)尤(yóu)许(xǔ)，何(hé)吕(lǚ)施(shī)张(zhāng)。"
                    + "孔(kǒng)曹(cáo)严(yán)华(huà)，金(jīn)魏(wèi)陶(táo)姜(jiāng)。"
                    + "戚(qī)谢(xiè)邹(zōu)喻(yù)，柏(bǎi)水(shuǐ)窦(dòu)章(zhāng)。"
                    + "云(yún)苏(sū)潘(pān)葛(gě)，奚(xī)范(fàn)彭(péng)郎(láng)。"
                    + "鲁(lǔ)韦(wéi)昌(chāng)马(mǎ)，苗(miáo)凤(fèng)花(huā)方(fāng)。"
                    + "俞(yú)任(rén)袁(yuán)柳(liǔ)，酆(fēng)鲍(bào)史(shǐ)唐(táng)。"},
            {"2", "三(sān)字(zì)经(jīng)",
                    "人(rén)之(zhī)初(chū)，性(xìng)本(běn)善(shàn)。"
                    + "性(xìng)相(xiāng)近(jìn)，习(xí)相(xiāng)远(yuǎn)。"
                    + "苟(gǒu)不(bù)教(jiào)，性(xìng)乃(nǎi)迁(qiān)。"
                    + "教(jiào)之(zhī)道(dào)，贵(guì)以(yǐ)专(zhuān)。"
                    + "昔(xī)孟(mèng)母(mǔ)，择(zé)邻(lín)处(chǔ)。"
                    + "子(zǐ)不(bù)学(xué)，断(duàn)机(jī)杼(zhù)。"
                    + "窦(dòu)燕(yān)山(shān)，有(yǒu)义(yì)方(fāng)。"
                    + "教(jiāo)五(wǔ)子(zǐ)，名(míng)俱(jù)扬(yáng)。"},
            {"3", "弟(dì)子(zǐ)规(guī)",
                    "弟(dì)子(zǐ)规(guī)，圣(shèng)人(rén)训(xùn)。"
                    + "首(shǒu)孝(xiào)悌(tì)，次(cì)谨(jǐn)信(xìn)。"
                    + "泛(fàn)爱(ài)众(zhòng)，而(ér)亲(qīn)仁(rén)。"
                    + "有(yǒu)余(yú)力(lì)，则(zé)学(xué)文(wén)。"
                    + "父(fù)母(mǔ)呼(hū)，应(yìng)勿(wù)缓(huǎn)。"
                    + "父(fù)母(mǔ)命(mìng)，行(xíng)勿(wù)懒(lǎn)。"
                    + "父(fù)母(mǔ)教(jiào)，须(xū)敬(jìng)听(tīng)。"
                    + "父(fù)母(mǔ)责(zé)，须(xū)顺(shùn)承(chéng)。"}};
    /**
     * Kept in step with PRIMERS: entry i becomes the maskImg of primer i.
     */
    private static final int[] PRIMER_MASKS = {R.mipmap.top_titlebg_bjx, R.mipmap.top_titlebg_szj, R.mipmap.top_titlebg_dzg};
    /**
     * Boxed Integers, so Arrays.asList yields a List<Integer>; an int[] would give a one-element
     * List<int[]>. Each primer text has eight two-clause sentences, which at four rows a page fill
     * two pages, matching its two clips.
     */
    private static final Integer[][] PRIMER_RAWS = {{R.raw.bjx_1, R.raw.bjx_2}, {R.raw.szj_1, R.raw.szj_2}, {R.raw.dzg_1, R.raw.dzg_2}};

    private List<ArticleBean> mListTop = new ArrayList<>();
    /** One card container per entry of CLASSES. */
    private LinearLayout[] mArrayClassCards = new LinearLayout[CLASSES.length];
    /**
     * Looked up in the host activity's layout, not this fragment's, and passed to
     * LockPointsManager.
     */
    private FrameLayout fl_float;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onPageVisible() {
        // Asked on every showing; the host's isCanVercheck decides whether versionCheck runs.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        // One request per category, each tied to its own index, so answers arriving in any order
        // fill the right container.
        for (int i = 0; i < CLASSES.length; i++) {
            queryArticlesList(i);
        }
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index;
    }

    /**
     * Runs from onCreateView, before onResume can call onPageVisible, so mArrayClassCards is
     * filled before any query answer uses it.
     */
    @Override
    protected void initView(View view) {
        view.findViewById(R.id.btn_search).setOnClickListener(mClickListener);
        fl_float = (FrameLayout) mActivity.findViewById(R.id.fl_float);

        // Row i of PRIMERS, PRIMER_MASKS and PRIMER_RAWS builds bean i, so the three tables must
        // keep the same length and order.
        for (int i = 0; i < PRIMERS.length; i++) {
            ArticleBean bean = new ArticleBean();
            bean.setArtid(PRIMERS[i][0]);
            bean.setTitle(PRIMERS[i][1]);
            bean.setYuanwen(PRIMERS[i][2]);
            bean.setMaskImg(PRIMER_MASKS[i]);
            // Copied into an ArrayList so the bean holds its own resizable list rather than the
            // fixed-size view backed by the shared static array.
            bean.setRaws(new ArrayList<>(Arrays.asList(PRIMER_RAWS[i])));
            mListTop.add(bean);
        }
        // Three items share the row: each has a margin on both sides, the row 10dp padding.
        int margin = ScreenUtils.getFitScreenSizeDp2Px(mActivity, 5);
        // Padding uses plain dp2px while the margins use the fitted conversion. E.g. a 1080 px
        // screen where dp2px(20) is 60 and margin is 15 gives (1080 - 60 - 90) / 3 = 310 px per
        // item, and 310 * 3 / 4 = 232 px height after integer division.
        int itemWidth = (ScreenUtils.getScreenWidth(mActivity) - ScreenUtils.dp2px(mActivity, 20) - margin * 6) / 3;
        RecyclerView recyclerview_top = (RecyclerView) view.findViewById(R.id.recyclerview_top);
        recyclerview_top.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        IndexTopArtAdapter topAdapter = new IndexTopArtAdapter(mActivity, R.layout.item_index_top_art, mListTop, itemWidth, itemWidth * 3 / 4);
        recyclerview_top.setAdapter(topAdapter);
        topAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mActivity, ArticlePageInfoActivity.class);
                // ArticleBean is Serializable, so the whole primer, mask and clip ids included,
                // goes into the Intent.
                intent.putExtra("articleBean", mListTop.get(position));
                mActivity.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        LinearLayout ll_classes = (LinearLayout) view.findViewById(R.id.ll_classes);
        for (int i = 0; i < CLASSES.length; i++) {
            // Inflated against ll_classes to get layout params but not attached; addView below
            // attaches it.
            View classView = LayoutInflater.from(mActivity).inflate(R.layout.item_index_class, ll_classes, false);
            ((TextView) classView.findViewById(R.id.tv_classname)).setText(CLASSES[i][1]);
            View ll_class_head = classView.findViewById(R.id.ll_class_head);
            // The CLASSES row itself is the tag, so the click handler reads classid and classname
            // back from it.
            ll_class_head.setTag(CLASSES[i]);
            ll_class_head.setOnClickListener(mClickListener);
            // Stored at index i so that queryArticlesList(i) finds this category's container.
            mArrayClassCards[i] = (LinearLayout) classView.findViewById(R.id.ll_articles);
            ll_classes.addView(classView);
        }
    }

    /**
     * Replaces the cards of category i with its first articles. An empty answer keeps the cards.
     */
    private void queryArticlesList(final int i) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryArticlesList");
        params.put("classid", CLASSES[i][0]);
        // Form POST with action and classid; the callback captures i to choose the container when
        // the answer arrives.
        HttpUtil.getInstance().postFormRequest(mActivity, "https://api.example//miniapp/xgw/xgw.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // Defaults to -1, so an answer without a status counts as a failure and goes to
                // RequestFailStausUtil like any nonzero status.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                    return;
                }
                JSONArray jsonArray = JsonUtil.getJSONArrayInJson(jsonObject, "items");
                // Returns before removeAllViews, so a null or empty items array keeps the previous
                // cards.
                if (jsonArray == null || jsonArray.length() == 0) {
                    return;
                }
                // A TypeToken carries the generic List<ArticleBean> type, which a plain Class
                // cannot express for Gson.
                List<ArticleBean> list = mGson.fromJson(jsonArray.toString(), new TypeToken<List<ArticleBean>>() {}.getType());
                LinearLayout ll_articles = mArrayClassCards[i];
                // Clearing first makes each visit replace the cards rather than add more.
                ll_articles.removeAllViews();
                // At most CARD_COUNT cards: e.g. 10 items give 3 cards, and 2 items give 2.
                for (int j = 0; j < list.size() && j < CARD_COUNT; j++) {
                    IndexArticleView card = new IndexArticleView(mActivity);
                    card.setArticleBean(list.get(j));
                    // Cards share the fragment's listener; onPageViewClick recognises them by
                    // their type, since they are given no id.
                    card.setOnClickListener(mClickListener);
                    ll_articles.addView(card);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    private void onPageViewClick(View view) {
        // Taps for which mAntiShake.check returns true are dropped before any branch runs.
        if (mAntiShake.check(view)) {
            return;
        }
        if (view.getId() == R.id.btn_search) {
            mActivity.startActivity(new Intent(mActivity, SearchActivity.class));
        } else if (view.getId() == R.id.ll_class_head) {
            // The tag set in initView: index 0 is classid and index 1 is classname.
            String[] classInfo = (String[]) view.getTag();
            Intent intent = new Intent(mActivity, ArticleListActivity.class);
            intent.putExtra("classid", classInfo[0]);
            intent.putExtra("classname", classInfo[1]);
            mActivity.startActivity(intent);
        } else if (view instanceof IndexArticleView) {
            final ArticleBean articleBean = ((IndexArticleView) view).getArticleBean();
            // The same per-article key and unlock flow as the article list.
            String topKey = "unlock_article_" + articleBean.getArtid();
            // Passes the key, null as the second argument, the float container and the article's
            // locktype; the detail page opens only from onSuccess, whose payState is not used
            // here.
            LockPointsManager.getInstance(mActivity).unlockScene(topKey, null, fl_float, articleBean.getLocktype(), new LockPointsManager.IUnlockSuccess() {
                @Override
                public void onSuccess(int payState) {
                    Intent intent = new Intent(mActivity, ArticleInfoActivity.class);
                    // Only the artid goes along, unlike the primers, which send the whole bean.
                    intent.putExtra("artid", articleBean.getArtid());
                    mActivity.startActivity(intent);
                }
            });
        }
    }
}
