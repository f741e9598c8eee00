/*
 * Shows one article as horizontally snapping pages of pinyin-annotated text, each page with its
 * own audio clip. initView reads the ArticleBean from the intent; initTheme then picks colours and
 * arrow images, initTitle builds the title, and initPages cuts the body into pages of up to four
 * rows that the RecyclerView shows through ArticlePageInfoAdapter. The scroll listener is the one
 * place that updates mIntCurrentPositon, and playPageRaw and the arrow buttons read it, so the
 * page label, button states and audio all follow the page snapped to the centre. The single
 * MediaPlayer is replaced for each page, set to null when playback completes and released in
 * onDestroy.
 */
package com.lz.localgamexgw.activity.Article;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.bean.ArticleBean;
import com.lz.localgamexgw.bean.ArticlePageBean;
import com.lz.localgamexgw.bean.PyWordBean;
import com.lz.localgamexgw.utils.TextFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticlePageInfoActivity extends BaseActivity {
    private RecyclerView recyclerview;
    private ArticlePageInfoAdapter mAdapter;
    private List<ArticlePageBean> mListData = new ArrayList<>();
    /**
     * Number of pages, the ceiling of rows divided by 4; set by initPages and used to bound the
     * next button.
     */
    private int totalPage = 0;
    /**
     * Index of the page snapped to the centre; it starts at -1 so the first scroll callback counts
     * as a change for any page, including page 0, and starts its audio.
     */
    private int mIntCurrentPositon = -1;
    private LinearLayout ll_root;
    private ImageView iv_title_bg;
    private TextView tv_cur_page;
    private TextView tv_total_page;
    private ArticleBean articleBean;
    private ImageView btn_before;
    private ImageView btn_after;
    /**
     * Enabled arrow images for the current theme, chosen in initTheme; the disabled arrow images
     * are fixed.
     */
    private int btn_before_img;
    private int btn_after_img;
    private ImageView iv_raw;
    /**
     * Three-frame speaker animation shown in iv_raw only while audio is playing.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Player for the current page; null before the first page plays and after playback completes,
     * which playPageRaw and the btn_raw handler use to decide whether to create a new player.
     */
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_info_page);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is set to null on completion, so this only releases one that is still playing
        // or paused.
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    private void initView() {
        // Requires extras on the intent; if the articleBean entry is missing, the activity closes
        // before any view is set up.
        Bundle data = getIntent().getExtras();
        Serializable bean = data.getSerializable("articleBean");
        if (bean == null) {
            finish();
            return;
        }
        articleBean = (ArticleBean) bean;
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_raw).setOnClickListener(mClickListener);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        iv_title_bg = (ImageView) findViewById(R.id.iv_title_bg);
        tv_cur_page = (TextView) findViewById(R.id.tv_cur_page);
        tv_total_page = (TextView) findViewById(R.id.tv_total_page);
        btn_before = (ImageView) findViewById(R.id.btn_before);
        btn_after = (ImageView) findViewById(R.id.btn_after);
        btn_before.setOnClickListener(mClickListener);
        btn_after.setOnClickListener(mClickListener);
        // Order matters: initTheme sets the arrow images the scroll listener uses later, and
        // initPages fills mListData and totalPage before the adapter is built from them.
        initTheme();
        initTitle();
        initPages();

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ArticlePageInfoAdapter(this, R.layout.item_article_page, mListData);
        recyclerview.setAdapter(mAdapter);
        // PagerSnapHelper snaps each page to fill the screen, so findSnapView below picks out
        // exactly one current page.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerview);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View centerView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                if (centerView != null) {
                    int pos = recyclerView.getLayoutManager().getPosition(centerView);
                    // Acts only when the centred page changes; a swipe from index 1 to 2 produces
                    // many onScrolled calls but plays audio and updates the buttons once, when pos
                    // first becomes 2.
                    if (mIntCurrentPositon != pos && pos >= 0) {
                        mIntCurrentPositon = pos;
                        playPageRaw();
                        tv_cur_page.setText("" + (pos + 1));
                        // The first page gets the greyed left arrow and an unclickable button, and
                        // the last page (pos >= totalPage - 1) gets the same for the right arrow;
                        // with one page, both are disabled.
                        if (pos <= 0) {
                            btn_before.setImageResource(R.mipmap.detail_play_left0);
                            btn_before.setClickable(false);
                        } else {
                            btn_before.setImageResource(btn_before_img);
                            btn_before.setClickable(true);
                        }
                        if (pos >= totalPage - 1) {
                            btn_after.setImageResource(R.mipmap.detail_play_right0);
                            btn_after.setClickable(false);
                        } else {
                            btn_after.setImageResource(btn_after_img);
                            btn_after.setClickable(true);
                        }
                    }
                }
            }
        });

        iv_raw = (ImageView) findViewById(R.id.iv_raw);
        // Three frames of 200 ms each, repeated while the animation runs.
        animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.detail_play_voice1), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.detail_play_voice2), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.detail_play_voice3), 200);
    }

    private void initTheme() {
        TextView tv_page_line = (TextView) findViewById(R.id.tv_page_line);
        // Themes by artid: "1" and "2" have their own colours and arrow images, and every other id
        // gets the third theme.
        if (articleBean.getArtid().equals("1")) {
            ll_root.setBackgroundColor(Color.parseColor("#d9f6c9"));
            iv_title_bg.setImageResource(R.mipmap.top_titlebg_bjx);
            btn_before_img = R.mipmap.detail_play_left2;
            btn_after_img = R.mipmap.detail_play_right2;
            tv_page_line.setTextColor(Color.parseColor("#72c597"));
        } else if (articleBean.getArtid().equals("2")) {
            ll_root.setBackgroundColor(Color.parseColor("#faefc4"));
            iv_title_bg.setImageResource(R.mipmap.top_titlebg_szj);
            btn_before_img = R.mipmap.detail_play_left1;
            btn_after_img = R.mipmap.detail_play_right1;
            tv_page_line.setTextColor(Color.parseColor("#ff9933"));
        } else {
            ll_root.setBackgroundColor(Color.parseColor("#c4effe"));
            iv_title_bg.setImageResource(R.mipmap.top_titlebg_dzg);
            btn_before_img = R.mipmap.detail_play_left3;
            btn_after_img = R.mipmap.detail_play_right3;
            tv_page_line.setTextColor(Color.parseColor("#83d9f9"));
        }
    }

    private void initTitle() {
        LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_title);
        // Each (character, pinyin) pair of the title becomes one PyWordView appended to ll_title,
        // with a 6 dp gap set on its character view.
        List<Pair<String, String>> listPinyin = convertFormatePinyinText(articleBean.getTitle());
        for (Pair<String, String> pinyinWord : listPinyin) {
            PyWordView pyWordView = new PyWordView(this);
            pyWordView.setPyWord(new PyWordBean(pinyinWord.first, pinyinWord.second));
            pyWordView.setLineSpace(6);
            ll_title.addView(pyWordView);
        }
    }

    private void initPages() {
        // Marks a cut after every full-width comma, full stop, exclamation mark and question mark,
        // then splits there, so each mark stays on its clause; String.split drops trailing empty
        // strings, so a final mark leaves no empty clause.
        String[] content = articleBean.getYuanwen().replace("，", "，@")
                .replace("。", "。@").replace("！", "！@").replace("？", "？@")
                .split("@");
        List<String> listSentence = new ArrayList<>();
        // Joins clauses in pairs, one row each: clauses "A，", "B。", "C，" give rows "A，B。" and
        // "C，", so an odd last clause stands alone.
        for (int i = 0; i < content.length; i++) {
            if (i % 2 == 0) {
                String sentence = content[i];
                if (i + 1 < content.length) {
                    sentence += content[i + 1];
                }
                listSentence.add(sentence);
            }
        }

        // Ceiling of rows / 4: 9 rows give 9 % 4 = 1 > 0, so 9 / 4 + 1 = 3 pages, the last holding
        // one row, while 8 rows give exactly 2.
        totalPage = listSentence.size() % 4 > 0 ? (listSentence.size() / 4 + 1) : (listSentence.size() / 4);
        tv_total_page.setText("" + totalPage);
        for (int i = 0; i < totalPage; i++) {
            ArticlePageBean bean = new ArticlePageBean();
            List<List<PyWordBean>> listRows = new ArrayList<>();
            // Page i takes rows 4i to 4i+3 and stops early on the last page, matching the four row
            // slots the adapter fills.
            for (int j = i * 4; j < i * 4 + 4; j++) {
                if (j >= listSentence.size()) {
                    break;
                }
                List<Pair<String, String>> listRowData = convertFormatePinyinText(listSentence.get(j));
                List<PyWordBean> listWords = new ArrayList<>();
                for (Pair<String, String> pinyinWord : listRowData) {
                    listWords.add(new PyWordBean(pinyinWord.first, pinyinWord.second));
                }
                listRows.add(listWords);
            }
            bean.setListRows(listRows);
            mListData.add(bean);
        }
    }

    /**
     * Plays the clip of page mIntCurrentPositon, so articleBean.getRaws() needs a resource for
     * every page index; the previous player is stopped and released first so only one clip plays
     * at a time.
     */
    private void playPageRaw() {
        if (player != null) {
            player.stop();
            player.release();
        }
        player = MediaPlayer.create(ArticlePageInfoActivity.this, articleBean.getRaws().get(mIntCurrentPositon));
        player.start();
        iv_raw.setImageDrawable(animationDrawable);
        animationDrawable.start();
        // On completion the player is released and set to null, so the next btn_raw click restarts
        // the current page through playPageRaw instead of resuming a released player.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                //播放完毕后释放音频资源
                player.stop();
                player.release();
                player = null;
                animationDrawable.stop();
                iv_raw.setImageResource(R.mipmap.detail_play_voice1);
            }
        });
    }

    @Override
    protected void onPageViewClick(View view) {
        // Clicks for which mAntiShake.check returns true are dropped.
        if (mAntiShake.check(view)) return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_raw:
                // Three states: with no player (never started or finished) the page plays from the
                // start, while playing it pauses and shows the still icon, and while paused it
                // resumes with the animation.
                if (player == null) {
                    playPageRaw();
                } else {
                    if (player.isPlaying()) {
                        player.pause();
                        animationDrawable.stop();
                        iv_raw.setImageResource(R.mipmap.detail_play_voice1);
                    } else {
                        player.start();
                        iv_raw.setImageDrawable(animationDrawable);
                        animationDrawable.start();
                    }
                }
                break;
            case R.id.btn_before:
                //上一页
                if (mIntCurrentPositon > 0) {
                    // This only scrolls; once the new page snaps, the scroll listener updates
                    // mIntCurrentPositon, the page label, the buttons and the audio.
                    recyclerview.smoothScrollToPosition(mIntCurrentPositon - 1);
                }
                break;
            case R.id.btn_after:
                //下一页
                if (mIntCurrentPositon < totalPage - 1) {
                    recyclerview.smoothScrollToPosition(mIntCurrentPositon + 1);
                }
                break;
        }
    }

    /**
     * Splits text annotated as "字(pinyin)" into (character, pinyin) pairs;
     * characters without a valid annotation get an empty pinyin.
     */
    public List<Pair<String, String>> convertFormatePinyinText(String input) {
        List<Pair<String, String>> result = new ArrayList<>();
        // Splitting on ")" removes every closing parenthesis and any trailing empty pieces, e.g.
        // "春(chūn)眠(mián)，" gives "春(chūn", "眠(mián" and "，".
        String[] items = input.split("\\)");
        for (int j = 0; j < items.length; j++) {
            String item = items[j];
            // Only an item with "(" after at least one character is treated as annotated, which
            // also guarantees word is non-empty below; an item that starts with "(" is output
            // literally.
            if (item.indexOf("(") > 0) {
                String word = item.substring(0, item.lastIndexOf("("));
                String pinyin = item.substring(item.lastIndexOf("(") + 1);
                boolean noChinesePinyin = false;
                if (!TextUtils.isEmpty(pinyin)) {
                    char[] chars = pinyin.toCharArray();
                    // The flag ends true only if the pinyin is non-empty and none of its
                    // characters is Chinese, punctuation or a symbol; the first such character
                    // clears the flag and stops the scan.
                    for (int i = 0; i < chars.length; i++) {
                        if (TextFormatUtil.isChinese(chars[i])
                                || TextFormatUtil.isPunctuation(chars[i])
                                || TextFormatUtil.isSymbol(chars[i])) {
                            noChinesePinyin = false;
                            break;
                        }
                        noChinesePinyin = true;
                    }
                }
                if (noChinesePinyin) {
                    char[] chars = word.toCharArray();
                    // The pinyin goes to the last character of word: "春(chūn" gives ("春","chūn"),
                    // and in a longer run only the final character gets it while the others get
                    // empty pinyin. If that last character is not Chinese, the item is output
                    // literally.
                    if (TextFormatUtil.isChinese(chars[chars.length - 1])) {
                        for (int i = 0; i < chars.length; i++) {
                            String w = chars[i] + "";
                            if (i < chars.length - 1) {
                                result.add(Pair.create(w, ""));
                            } else {
                                result.add(Pair.create(w, pinyin));
                            }
                        }
                        continue;
                    }
                }
            }
            // Literal output restores the ")" that split removed: every item but the last had one,
            // and the last had one only if input ends with ")". For example, "注(注释)" fails the
            // pinyin check and comes out as five characters 注 ( 注 释 ) with empty pinyin.
            if (j < items.length - 1) {
                item += ")";
            }
            if (j == items.length - 1 && input.endsWith(")")) {
                item += ")";
            }
            char[] chars = item.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                result.add(Pair.create(chars[i] + "", ""));
            }
        }
        // An empty input gives one empty item and so an empty list.
        return result;
    }
}
