/*
 * Builds a fill-in-the-blank board for one question (TimuBean). setTimuBean splits the question
 * text at punctuation, shows the segment that starts with the answer in a TianKongJuziView and the
 * other segments as plain text, then lays out the answer's non-punctuation characters, shuffled,
 * as option tiles in rows of five. Tapping a tile marks it Selected and passes it to the sentence
 * view, whose right/wrong callbacks play a sound, show the tick or cross image and forward to the
 * outer delegate. Text and option views are kept in pool lists and reused across questions.
 * setMtype must come before the first setTimuBean, because option tiles receive mtype only when
 * first created.
 */
package com.lz.localgamexgw.activity.LianXi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.NoTiliFloatView;
import com.lz.localgamexgw.bean.TimuBean;
import com.lz.localgamexgw.utils.AudioManager;
import com.lz.localgamexgw.utils.FloatShowUtil;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.lz.localgamexgw.utils.ShakeUtils.AntiShake;
import com.lz.localgamexgw.utils.TextFormatUtil;
import com.lz.localgamexgw.utils.TiliManager;
import com.lz.localgamexgw.view.TextMidBlodTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TianKongBoardView extends LinearLayout {

    /**
     * Callbacks forwarded from the sentence view after the sound has played and the right/wrong
     * image has been updated.
     */
    public interface ITianKongBoardDelegate {

        void answerRight(String answer);

        void answerWrong(String answer);
    }

    private LinearLayout ll_container;

    private FrameLayout fl_options;

    private ImageView iv_right;

    private ImageView iv_wrong;

    private TianKongJuziView answerJuziView;

    private FrameLayout fl_tips;

    private TextView tv_tips;

    private FrameLayout fl_float;

    private ITianKongBoardDelegate delegate;

    public void setDelegate(ITianKongBoardDelegate delegate) {
        this.delegate = delegate;
    }

    private TimuBean timuBean;

    /**
     * Idle text views waiting for reuse; listTextView holds the ones currently attached to
     * ll_container.
     */
    private List<TextMidBlodTextView> listTextViewPool = new ArrayList<>();

    private List<TextMidBlodTextView> listTextView = new ArrayList<>();

    /**
     * Idle option tiles; listOption holds the tiles used by the current question.
     */
    private List<TianKongOptionView> listOptionPool = new ArrayList<>();

    private List<TianKongOptionView> listOption = new ArrayList<>();

    /**
     * "ceyan" hides the hint button, leaves a wrong answer on screen and is passed to the sentence
     * view and to newly created tiles.
     */
    private String mtype;

    private String tishiScene;

    public TianKongBoardView(Context context) {
        this(context, null);
    }

    public TianKongBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TianKongBoardView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_tiankong_board, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ll_container = findViewById(R.id.ll_container);
        fl_options = findViewById(R.id.fl_options);
        iv_right = findViewById(R.id.iv_right);
        iv_wrong = findViewById(R.id.iv_wrong);
        View btn_tips = findViewById(R.id.btn_tips);
        btn_tips.setOnClickListener(mClickListener);
        // The one sentence view is created here and re-attached for each question.
        answerJuziView = new TianKongJuziView(getContext());
        answerJuziView.setDelegate(new TianKongJuziView.ITianKongJuziDelegate() {

            @Override
            public void answerRight(String answer) {
                AudioManager.getInstance().palyVoice(getContext(), R.raw.answer_right);
                iv_right.setVisibility(View.VISIBLE);
                iv_wrong.setVisibility(View.GONE);
                if (TianKongBoardView.this.delegate != null) {
                    TianKongBoardView.this.delegate.answerRight(answer);
                }
            }

            @Override
            public void answerWrong(String answer) {
                AudioManager.getInstance().palyVoice(getContext(), R.raw.answer_error);
                iv_right.setVisibility(View.GONE);
                iv_wrong.setVisibility(View.VISIBLE);
                if (TianKongBoardView.this.delegate != null) {
                    TianKongBoardView.this.delegate.answerWrong(answer);
                }
                // In "ceyan" mode a wrong answer stays visible; otherwise, after 1500 ms, the
                // wrong cells are reset and both marks are hidden so the user can try again.
                if ("ceyan".equals(mtype)) {

                } else {
                    answerJuziView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            answerJuziView.resetWrongGridView();
                            iv_right.setVisibility(View.GONE);
                            iv_wrong.setVisibility(View.GONE);
                        }
                    }, 1500);
                }
            }
        });
        fl_tips = findViewById(R.id.fl_tips);
        tv_tips = findViewById(R.id.tv_tips);
        View btn_close_tips = findViewById(R.id.btn_close_tips);
        btn_close_tips.setOnClickListener(mClickListener);
        fl_tips.setVisibility(View.GONE);
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
        if ("ceyan".equals(mtype)) {
            // Looked up again because the constructor kept btn_tips only as a local variable.
            View btn_tips = findViewById(R.id.btn_tips);
            btn_tips.setVisibility(View.GONE);
            answerJuziView.setMtype(mtype);
        }
    }

    public void setTishiScene(String tishiScene) {
        this.tishiScene = tishiScene;
    }

    public void setFl_float(FrameLayout fl_float) {
        this.fl_float = fl_float;
    }

    public void setTimuBean(TimuBean timuBean) {
        this.timuBean = timuBean;
        // Everything from the previous question is detached first; answerJuziView is removed
        // because Android's addView throws if a child still has a parent.
        recyleTextViewToPool();
        ll_container.removeView(answerJuziView);
        recyleOptionViewToPool();
        iv_right.setVisibility(View.GONE);
        iv_wrong.setVisibility(View.GONE);
        List<String> list = TextFormatUtil.splitByBiaoDian(timuBean.getTimu());
        for (String str : list) {
            // Segments that end in punctuation get a 12 dp left margin, both for the sentence view
            // and for plain text.
            boolean isEndBiaoDian = TextFormatUtil.isBiaoDian(str.substring(str.length() - 1));
            if (str.startsWith(timuBean.getAnswer())) {
                answerJuziView.setJuzi(str);
                ll_container.addView(answerJuziView);
                // The cast holds because addView without params lets the LinearLayout generate
                // LinearLayout.LayoutParams.
                LayoutParams layoutParams = (LayoutParams) answerJuziView.getLayoutParams();
                layoutParams.leftMargin = isEndBiaoDian ? ScreenUtils.dp2px(getContext(), 12) : 0;
                answerJuziView.setLayoutParams(layoutParams);
            } else {
                TextMidBlodTextView textView = getTextViewFromPool();
                textView.setText(str);
                ll_container.addView(textView);
                LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                layoutParams.topMargin = ScreenUtils.dp2px(getContext(), 14);
                layoutParams.bottomMargin = layoutParams.topMargin;
                layoutParams.leftMargin = isEndBiaoDian ? ScreenUtils.dp2px(getContext(), 12) : 0;
                textView.setLayoutParams(layoutParams);
            }
        }
        // One tile per answer character, with punctuation skipped, so tiles match the blank cells
        // and not the punctuation marks.
        List<String> wordList = new ArrayList<>();
        for (char ch : timuBean.getAnswer().toCharArray()) {
            String s = ch + "";
            if (!TextFormatUtil.isBiaoDian(s)) {
                wordList.add(s);
            }
        }
        Collections.shuffle(wordList);
        // Each tile takes a 61 dp slot, scaled to the screen, and each row holds at most lineCount
        // tiles.
        int gridWidth = ScreenUtils.getFitScreenSizeDp2Px(getContext(), 60 + 1);
        int lineCount = 5;
        // Centres the first row by the width of min(count, 5) tiles. Example: screen 1080, slot
        // 180, 3 tiles gives (1080-540)/2 = 270; 7 tiles gives (1080-900)/2 = 90.
        int lineMarginLeft = (ScreenUtils.getScreenWidth(getContext()) - gridWidth * (wordList.size() < lineCount ? wordList.size() : lineCount)) / 2;
        // Tile i goes to row i/5 and column i%5. Example: with slot 180 and margin 90, i=7 gives
        // top 180 and left 90+2*180 = 450. A partial second row therefore starts at the first
        // row's left edge.
        for (int i = 0; i < wordList.size(); i++) {
            int topRow = i / lineCount;
            int topMargin = topRow * gridWidth;
            int left = i % lineCount;
            int leftMargin = lineMarginLeft + left * gridWidth;

            TianKongOptionView optionView = getOptionViewFromPool();
            optionView.setWord(wordList.get(i));
            optionView.setOptionViewStatus(TianKongOptionView.TianKongOptionViewStatus.Normal);
            fl_options.addView(optionView);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) optionView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            layoutParams.leftMargin = leftMargin;
            optionView.setLayoutParams(layoutParams);
        }
        // The hint panel holds the full answer and stays hidden until a hint is paid for.
        tv_tips.setText(timuBean.getAnswer());
        fl_tips.setVisibility(View.GONE);
    }

    /**
     * Takes the first pooled view or creates a styled one. Either way the view is recorded in
     * listTextView so the next recycle finds it.
     */
    private TextMidBlodTextView getTextViewFromPool() {
        TextMidBlodTextView ret = null;
        if (listTextViewPool.size() > 0) {
            ret = listTextViewPool.get(0);
            listTextView.add(ret);
            listTextViewPool.remove(0);
        } else {
            ret = new TextMidBlodTextView(getContext());
            ret.setTextColor(Color.parseColor("#1e1413"));
            ret.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            ret.setIncludeFontPadding(false);
            ret.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTextView.add(ret);
        }
        return ret;
    }

    /**
     * Returns every active text view to the pool and detaches it, so the pool and the container
     * never share a view.
     */
    private void recyleTextViewToPool() {
        for (TextMidBlodTextView textView : listTextView) {
            listTextViewPool.add(textView);
            ll_container.removeView(textView);
        }
        listTextView.clear();
    }

    private TianKongOptionView getOptionViewFromPool() {
        TianKongOptionView ret = null;
        if (listOptionPool.size() > 0) {
            ret = listOptionPool.get(0);
            listOption.add(ret);
            listOptionPool.remove(0);
        } else {
            // The mtype and the click routing are set only on creation, and pooled tiles keep
            // them.
            ret = new TianKongOptionView(getContext());
            ret.setMtype(mtype);
            ret.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TianKongBoardView.this.clickOptionView((TianKongOptionView) v);
                }
            });
            listOption.add(ret);
        }
        return ret;
    }

    /**
     * Clickability is restored on each tile before it goes back to the pool, then all tiles are
     * detached at once.
     */
    private void recyleOptionViewToPool() {
        for (TianKongOptionView optionView : listOption) {
            optionView.setClickable(true);
            listOptionPool.add(optionView);
        }
        listOption.clear();
        fl_options.removeAllViews();
    }

    /**
     * A tile that is already Selected is ignored, so a tap never sends the same tile to the
     * sentence view twice.
     */
    private void clickOptionView(TianKongOptionView optionView) {
        if (optionView.getOptionViewStatus() == TianKongOptionView.TianKongOptionViewStatus.Selected) {
            return;
        }
        optionView.setOptionViewStatus(TianKongOptionView.TianKongOptionViewStatus.Selected);
        answerJuziView.setOptionView(optionView);
    }

    public AntiShake mAntiShake = new AntiShake();

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // When AntiShake reports a repeated tap, the click is dropped.
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        if (id == com.lz.localgamexgw.R.id.btn_tips) {
            // Each hint costs one tili for tishiScene. If none is left, a NoTiliFloatView is shown
            // in fl_float, and its success callback takes the tili and shows the hint.
            if (TiliManager.getInstance(getContext()).hasTili(tishiScene)) {
                TiliManager.getInstance(getContext()).cutTili(tishiScene);
                fl_tips.setVisibility(View.VISIBLE);
            } else {
                NoTiliFloatView floatView = new NoTiliFloatView(getContext());
                floatView.setTiliScene(this.tishiScene, "免费提示次数已用完", "免费提示次数已用完", "无限使用", false);
                floatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                    @Override
                    public void close() {

                    }

                    @Override
                    public void success() {
                        TiliManager.getInstance(getContext()).cutTili(tishiScene);
                        fl_tips.setVisibility(View.VISIBLE);
                    }
                });
                FloatShowUtil.ShowFC(fl_float, floatView);
            }
        } else if (id == com.lz.localgamexgw.R.id.btn_close_tips) {
            fl_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Review display: shows the user's saved answer in the sentence view and hides the option
     * tiles. A resultStatus of 1 counts as right; any other value restyles the hint panel as an
     * answer card, with 35 dp side margins and a 120 dp bottom margin, and shows it. timuBean must
     * already be set.
     */
    public void showAnswerDetail() {
        answerJuziView.showAnswerDetail(timuBean.getUserAnswer());
        if (timuBean.getResultStatus() == 1) {
            iv_right.setVisibility(View.VISIBLE);
            iv_wrong.setVisibility(View.GONE);
        } else {
            iv_right.setVisibility(View.GONE);
            iv_wrong.setVisibility(View.VISIBLE);
            TextView tv_tips_title_1 = findViewById(R.id.tv_tips_title_1);
            TextView tv_tips_title_2 = findViewById(R.id.tv_tips_title_2);
            tv_tips_title_1.setText("答");
            tv_tips_title_1.setBackgroundColor(Color.parseColor("#afe6a2"));
            tv_tips_title_1.setTextColor(Color.parseColor("#2a6242"));
            tv_tips_title_2.setText("案");
            tv_tips_title_2.setBackgroundColor(Color.parseColor("#80d4af"));
            tv_tips_title_2.setTextColor(Color.parseColor("#2a6242"));
            ImageView btn_close_tips = findViewById(R.id.btn_close_tips);
            btn_close_tips.setImageResource(R.mipmap.play_btn_closeamswer);
            fl_tips.setBackgroundColor(Color.parseColor("#effbe8"));
            fl_tips.setVisibility(View.VISIBLE);
            tv_tips.setTextColor(Color.parseColor("#2a6242"));
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_tips.getLayoutParams();
            layoutParams.leftMargin = ScreenUtils.dp2px(getContext(), 35);
            layoutParams.rightMargin = layoutParams.leftMargin;
            layoutParams.bottomMargin = ScreenUtils.dp2px(getContext(), 120);
            fl_tips.setLayoutParams(layoutParams);
        }
        fl_options.setVisibility(View.GONE);
    }
}
