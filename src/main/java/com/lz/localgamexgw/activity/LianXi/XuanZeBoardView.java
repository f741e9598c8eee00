/*
 * Shows a multiple-choice question with up to three options labelled A, B and C, plus a hint panel
 * gated by TiliManager that reveals the correct option's text. setTimuBean fills the question and
 * options and has to run before any option click or showAnswerDetail, because both read timuBean.
 * A click locks all options, plays a sound, marks the choice Right or Wrong and notifies the
 * delegate. Outside ceyan mode a wrong choice unlocks again after 1.5 seconds. showAnswerDetail
 * replays a stored answer and, when that answer is wrong, turns the hint panel into an answer
 * panel.
 */
package com.lz.localgamexgw.activity.LianXi;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.NoTiliFloatView;
import com.lz.localgamexgw.activity.Index.NoTiliFloatView.INoTiliFloatComplete;
import com.lz.localgamexgw.activity.LianXi.XuanZeOptionView.XuanZeOptionViewStatus;
import com.lz.localgamexgw.bean.TimuBean;
import com.lz.localgamexgw.utils.AudioManager;
import com.lz.localgamexgw.utils.FloatShowUtil;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.lz.localgamexgw.utils.ShakeUtils.AntiShake;
import com.lz.localgamexgw.utils.TiliManager;

public class XuanZeBoardView extends LinearLayout{
	/**
	 * Every click goes through check first, and the click is dropped when check returns true.
	 */
	public AntiShake mAntiShake = new AntiShake();
	
	public XuanZeBoardView(Context context){
		this(context, null);
	}
	
	public XuanZeBoardView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public XuanZeBoardView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		View view = View.inflate(context, R.layout.view_xuanze_board, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		tv_timu = (TextView) findViewById(R.id.tv_timu);
		optionView_A = (XuanZeOptionView) findViewById(R.id.optionView_A);
		optionView_B = (XuanZeOptionView) findViewById(R.id.optionView_B);
		optionView_C = (XuanZeOptionView) findViewById(R.id.optionView_C);
		
		optionView_A.setOnClickListener(mClickListener);
		optionView_B.setOnClickListener(mClickListener);
		optionView_C.setOnClickListener(mClickListener);
		// These letters are what getXh returns and what clickOptionView compares with the bean's
		// answer.
		optionView_A.setXh("A");
		optionView_B.setXh("B");
		optionView_C.setXh("C");

		findViewById(R.id.btn_tips).setOnClickListener(mClickListener);
		fl_tips = ((FrameLayout) findViewById(R.id.fl_tips));
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		findViewById(R.id.btn_close_tips).setOnClickListener(mClickListener);
		fl_tips.setVisibility(View.GONE);
	}
	
	private String mtype;
	public void setMtype(String mtype){
		this.mtype = mtype;
		// Ceyan hides the hint button and restyles the options. Other values change nothing, so an
		// earlier ceyan setup is not undone.
		if("ceyan".equals(mtype)){
			findViewById(R.id.btn_tips).setVisibility(GONE);
			optionView_A.setMtype(mtype);
			optionView_B.setMtype(mtype);
			optionView_C.setMtype(mtype);
		}
	}
	private String tishiScene;
	public void setTishiScene(String tishiScene) {
		this.tishiScene = tishiScene;
	}
	
	private FrameLayout fl_float;
	public void setFl_float(FrameLayout fl_float) {
		this.fl_float = fl_float;
	}
	private FrameLayout fl_tips;
	private TextView tv_tips;
	
	private IXuanZeBoardDelegate delegate;
	public void setDelegate(IXuanZeBoardDelegate delegate){
		this.delegate = delegate;
	}
	
	private TextView tv_timu;
	private XuanZeOptionView optionView_A;
	private XuanZeOptionView optionView_B;
	private XuanZeOptionView optionView_C;
	private TimuBean timuBean;
	public void setTimuBean(TimuBean timuBean){
		this.timuBean = timuBean;
		// String.replace wraps every occurrence of the word in an orange font tag before
		// Html.fromHtml renders it.
		tv_timu.setText(Html.fromHtml(timuBean.getTimu().replace(timuBean.getWord(), "<font color=#fb8006>"+timuBean.getWord()+"</font>")));
		
		// An option with empty text is hidden; otherwise it is reset to Normal so marks from the
		// previous question disappear.
		if(!TextUtils.isEmpty(timuBean.getOptiona())){
			optionView_A.setText(timuBean.getOptiona());
			optionView_A.setOptionViewStatus(XuanZeOptionViewStatus.Normal);
			optionView_A.setVisibility(View.VISIBLE);
		}else{
			optionView_A.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(timuBean.getOptionb())){
			optionView_B.setText(timuBean.getOptionb());
			optionView_B.setOptionViewStatus(XuanZeOptionViewStatus.Normal);
			optionView_B.setVisibility(View.VISIBLE);
		}else{
			optionView_B.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(timuBean.getOptionc())){
			optionView_C.setText(timuBean.getOptionc());
			optionView_C.setOptionViewStatus(XuanZeOptionViewStatus.Normal);
			optionView_C.setVisibility(View.VISIBLE);
		}else{
			optionView_C.setVisibility(View.GONE);
		}

		setClickEnable(true);
		
		// The hint shows the correct option's text. An answer other than A, B or C leaves the
		// previous hint text in place.
		if("A".equals(timuBean.getAnswer())){
			tv_tips.setText(timuBean.getOptiona());
		}else if("B".equals(timuBean.getAnswer())){
			tv_tips.setText(timuBean.getOptionb());
		}else if("C".equals(timuBean.getAnswer())){
			tv_tips.setText(timuBean.getOptionc());
		}
		fl_tips.setVisibility(View.GONE);
	}
	
	private void clickOptionView(final XuanZeOptionView optionView) {
		// Locking first stops a second option from being chosen while this one is graded. A right
		// answer leaves all options locked.
		setClickEnable(false);
		
		if(optionView.getXh().equals(timuBean.getAnswer())){
			AudioManager.getInstance().palyVoice(getContext(), R.raw.answer_right);
			optionView.setOptionViewStatus(XuanZeOptionViewStatus.Right);
			if(delegate != null){
				delegate.answerRight(optionView.getXh());
			}
		}else{
			AudioManager.getInstance().palyVoice(getContext(), R.raw.answer_error);
			optionView.setOptionViewStatus(XuanZeOptionViewStatus.Wrong);
			if(delegate != null){
				delegate.answerWrong(optionView.getXh());
			}
			if("ceyan".equals(mtype)){
				return;
			}
			// After 1500 ms the wrong mark clears and all options unlock for another try.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					optionView.setOptionViewStatus(XuanZeOptionViewStatus.Normal);
					setClickEnable(true);
				}
			}, 1500);
		}
	}
	
	private void setClickEnable(boolean clickable){
		optionView_A.setClickable(clickable);
		optionView_B.setClickable(clickable);
		optionView_C.setClickable(clickable);
	}
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onPageViewClick(v);
		}
	};
	
	private void onPageViewClick(View v) {
		if(mAntiShake.check(v))
			return;

		int id = v.getId();
		if(id == R.id.optionView_A){
			clickOptionView(optionView_A);
		}else if(id == R.id.optionView_B){
			clickOptionView(optionView_B);
		}else if(id == R.id.optionView_C){
			clickOptionView(optionView_C);
		}else if(id == R.id.btn_tips){
			// With no hint scene the panel is shown before the TiliManager check runs.
			if(TextUtils.isEmpty(tishiScene)){
				fl_tips.setVisibility(View.VISIBLE);
			}
			// Without tili for the scene, a NoTiliFloatView is shown in the container given by
			// setFl_float. Its success callback calls cutTili and opens the panel, and closing it
			// does nothing.
			if(!TiliManager.getInstance(getContext()).hasTili(tishiScene)){
				NoTiliFloatView float_temp = new NoTiliFloatView(getContext());
				float_temp.setTiliScene(tishiScene, "免费提示次数已用完", "免费提示次数已用完", "无限使用", false);
				float_temp.setComplete(new INoTiliFloatComplete() {
					@Override
					public void success() {
						TiliManager.getInstance(getContext()).cutTili(tishiScene);
						fl_tips.setVisibility(View.VISIBLE);
					}
					@Override
					public void close() {
					}
				});
				FloatShowUtil.ShowFC(fl_float, float_temp);
			}else{
				TiliManager.getInstance(getContext()).cutTili(tishiScene);
				fl_tips.setVisibility(View.VISIBLE);
			}
		}else if(id == R.id.btn_close_tips){
			fl_tips.setVisibility(View.GONE);

		}
	}
	
	public void showAnswerDetail(){
		setClickEnable(false);
		XuanZeOptionView view_answer = null;
		// Maps the stored letter to its option. Any other value returns with the options locked
		// and nothing marked.
		if("A".equals(timuBean.getUserAnswer())){
			view_answer = optionView_A;
		}else if("B".equals(timuBean.getUserAnswer())){
			view_answer = optionView_B;
		}else if("C".equals(timuBean.getUserAnswer())){
			view_answer = optionView_C;
		}else{
			return;
		}
		if(timuBean.getResultStatus() == 1){
			view_answer.setOptionViewStatus(XuanZeOptionViewStatus.Right);
		}else{
			view_answer.setOptionViewStatus(XuanZeOptionViewStatus.Wrong);
			// A wrong answer turns the hint panel into an answer panel, with the titles 答 and 案,
			// new colors and a different close icon.
			TextView tv_tips_title_1 = (TextView) findViewById(R.id.tv_tips_title_1);
			TextView tv_tips_title_2 = (TextView) findViewById(R.id.tv_tips_title_2);
			tv_tips_title_1.setText("答");
			tv_tips_title_1.setBackgroundColor(Color.parseColor("#afe6a2"));
			tv_tips_title_1.setTextColor(Color.parseColor("#2a6242"));
			tv_tips_title_2.setText("案");
			tv_tips_title_2.setBackgroundColor(Color.parseColor("#80d4af"));
			tv_tips_title_2.setTextColor(Color.parseColor("#2a6242"));
			ImageView btn_close_tips = (ImageView) findViewById(R.id.btn_close_tips);
			btn_close_tips.setImageResource(R.mipmap.play_btn_closeamswer);

			fl_tips.setBackgroundColor(Color.parseColor("#effbe8"));
			fl_tips.setVisibility(View.VISIBLE);
			tv_tips.setTextColor(Color.parseColor("#2a6242"));
			
			// The cast requires fl_tips to sit in a FrameLayout. The panel gets 35dp side margins
			// and a 120dp bottom margin.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_tips.getLayoutParams();
			params.leftMargin = ScreenUtils.dp2px(getContext(), 35);
			params.rightMargin = params.leftMargin;
			params.bottomMargin = ScreenUtils.dp2px(getContext(), 120);
			fl_tips.setLayoutParams(params);
		}
	}
	
	/**
	 * Receives the chosen option's letter: A, B or C.
	 */
	public interface IXuanZeBoardDelegate{
		public void answerRight(String userAnswer);
		public void answerWrong(String userAnswer);
	}
}
