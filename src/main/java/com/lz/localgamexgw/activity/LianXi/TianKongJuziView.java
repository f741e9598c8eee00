/*
 * Lays a sentence out as a row of fill-in cells and fixed punctuation labels, then lets the user
 * fill the cells from separately chosen option tiles and grades the result. setJuzi splits the
 * sentence character by character, reusing cells and labels from two pools, and selects the first
 * empty cell. curGridView holds the selected cell that the next setOptionView call fills. When no
 * empty cell is left, the cells and labels are read back in layout order into an answer string,
 * compared with the sentence, and the delegate hears the outcome.
 */
package com.lz.localgamexgw.activity.LianXi;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.LianXi.TianKongGridView.TianKongGridViewStatus;
import com.lz.localgamexgw.activity.LianXi.TianKongOptionView.TianKongOptionViewStatus;
import com.lz.localgamexgw.utils.TextFormatUtil;
import com.lz.localgamexgw.utils.ViewUtil;
import com.lz.localgamexgw.view.TextMidBlodTextView;

import java.util.ArrayList;
import java.util.List;

public class TianKongJuziView extends LinearLayout{
	public TianKongJuziView(Context context){
		this(context, null);
	}
	
	public TianKongJuziView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public TianKongJuziView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		View view = View.inflate(context, R.layout.view_tiankong_juzi, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
	}

	private TianKongGridView curGridView;
	private TianKongOptionView optionView;
	private ITianKongJuziDelegate delegate;
	private LinearLayout ll_container;
	public void setDelegate(ITianKongJuziDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * A cell sits in one of these lists at a time. listGrid holds the cells shown for the current
	 * sentence in left-to-right order, which checkResult and moveToNextEmptyGrid rely on;
	 * listGridPool holds detached cells for reuse.
	 */
	private List<TianKongGridView> listGridPool = new ArrayList<TianKongGridView>();
	private List<TianKongGridView> listGrid = new ArrayList<TianKongGridView>();
	private TianKongGridView getGridViewFromPool(){
		if(listGridPool.size() > 0){
			TianKongGridView view = listGridPool.get(0);
			listGrid.add(view);
			listGridPool.remove(0);
			return view;
		}else{
			// A cell takes mtype and its click handler only when it is created, so a pooled cell
			// keeps the mtype it was created with.
			TianKongGridView view = new TianKongGridView(getContext());
			view.setMtype(mtype);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickGridView((TianKongGridView) v);
				}
			});
			listGrid.add(view);
			return view;
		}
	}
	/**
	 * Clicks are re-enabled because checkResult and showAnswerDetail lock cells; without this a
	 * reused cell would stay unclickable in the next sentence.
	 */
	private void recyleGridViewToPool(){
		for (TianKongGridView view : listGrid) {
			view.setClickable(true);
			listGridPool.add(view);
			ll_container.removeView(view);
		}
		listGrid.clear();
	}
	
	private List<TextMidBlodTextView> listTextViewPool = new ArrayList<TextMidBlodTextView>();
	private List<TextMidBlodTextView> listTextView = new ArrayList<TextMidBlodTextView>();
	private TextMidBlodTextView getTextViewFromPool(){
		if(listTextViewPool.size() > 0){
			TextMidBlodTextView view = listTextViewPool.get(0);
			listTextView.add(view);
			listTextViewPool.remove(0);
			return view;
		}else{
			TextMidBlodTextView view = new TextMidBlodTextView(getContext());
			view.setTextColor(Color.parseColor("#1e1413"));
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23);
			view.setIncludeFontPadding(false);
			listTextView.add(view);
			return view;
		}
	}
	private void recyleTextViewToPool(){
		for (TextMidBlodTextView view : listTextView) {
			listTextViewPool.add(view);
			ll_container.removeView(view);
		}
		listTextView.clear();
	}
	
	private String mtype;
	public void setMtype(String mtype){
		this.mtype = mtype;
	}
	private String juzi;
	public void setJuzi(String juzi){
		this.juzi = juzi;
		// An empty sentence returns early and leaves the previous cells and selection on screen.
		if(TextUtils.isEmpty(juzi)){
			return;
		}
		recyleGridViewToPool();
		recyleTextViewToPool();
		char[] juziarr = juzi.toCharArray();
		for (char ch : juziarr) {
			String s = "" + ch;
			// Each non-punctuation character becomes a cell preset to that character and marked
			// Empty, and each punctuation mark becomes a plain label. For example, two characters,
			// a punctuation mark and two more characters give four cells with one label between
			// the second and third.
			if(!TextFormatUtil.isBiaoDian(s)){
				TianKongGridView viewGrid = getGridViewFromPool();
				viewGrid.setWord(s);
				viewGrid.setGridViewStatus(TianKongGridViewStatus.Empty);
				ll_container.addView(viewGrid);
			}else{
				TextMidBlodTextView viewText = getTextViewFromPool();
				viewText.setText(s);
				ll_container.addView(viewText);
			}
		}
		moveToNextEmptyGrid();
	}
	
	public void setOptionView(TianKongOptionView optionView) {
		this.optionView = optionView;
		if(curGridView != null){
			curGridView.setOptionView(optionView);
			curGridView.setGridViewStatus(TianKongGridViewStatus.Filled);
			curGridView = null;
			// Grading runs only when this fill leaves no Empty cell; otherwise the next Empty cell
			// in order becomes selected.
			if(!moveToNextEmptyGrid()){
				String userA = calcUserAnswer();
				if(checkResult(userA)){
					if(delegate != null){
						delegate.answerRight(userA);
					}
				}else{
					if(delegate != null){
						delegate.answerWrong(userA);
					}
				}
			}
		}
	}
	
	private String calcUserAnswer(){
		String result = "";
		// Cell words and label text are joined in child order, so punctuation is kept and the
		// result can be compared with juzi as a whole. The exact class checks skip any other child
		// type, including subclasses.
		List<View> listAll = ViewUtil.getAllChildren(ll_container);
		for (View view : listAll) {
			if(view.getClass() == TianKongGridView.class){
				TianKongGridView viewGrid = (TianKongGridView) view;
				result += viewGrid.getWord();
			}else if(view.getClass() == TextMidBlodTextView.class){
				TextMidBlodTextView viewText = (TextMidBlodTextView) view;
				result += viewText.getText();
			}
		}
		return result;
	}
	/**
	 * On a mismatch, cell i is compared with the i-th non-punctuation character of the sentence.
	 */
	private boolean checkResult(String userA){
		if(userA.equals(juzi)){
			for (TianKongGridView viewGrid : listGrid) {
				viewGrid.setGridViewStatus(TianKongGridViewStatus.Right);
			}
			return true;
		}else{
			// Stripping punctuation lines listGrid index i up with sentence character i; for a
			// sentence A B , C D the cells are compared with A, B, C and D. Matching cells keep
			// their status, and every cell is locked until resetWrongGridView.
			String words = TextFormatUtil.replaceAllBiaoDian(juzi);
			for (int i = 0; i < listGrid.size(); i ++) {
				TianKongGridView viewGrid = listGrid.get(i);
				if(!viewGrid.getWord().equals(words.substring(i, i+1))){
					viewGrid.setGridViewStatus(TianKongGridViewStatus.Wrong);
				}
				viewGrid.setClickable(false);
			}
			return false;
		}
	}
	private boolean moveToNextEmptyGrid(){
		for (TianKongGridView view : listGrid) {
			if(view.getGridViewStatus() == TianKongGridViewStatus.Empty){
				view.setGridViewStatus(TianKongGridViewStatus.Selected);
				curGridView = view;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Right cells cannot be reselected. A Filled or Wrong cell hands its option tile back by
	 * setting it Normal, and the previously selected cell drops to Empty, so only one cell is
	 * Selected at a time.
	 */
	private void clickGridView(TianKongGridView gridView){
		if(gridView.getGridViewStatus() == TianKongGridViewStatus.Right){
			return;
		}
		if(gridView.getGridViewStatus() == TianKongGridViewStatus.Filled || gridView.getGridViewStatus() == TianKongGridViewStatus.Wrong){
			if(gridView.getOptionView()!=null){
				gridView.getOptionView().setOptionViewStatus(TianKongOptionViewStatus.Normal);
			}
		}
		if(curGridView != null){
			curGridView.setGridViewStatus(TianKongGridViewStatus.Empty);
		}
		gridView.setGridViewStatus(TianKongGridViewStatus.Selected);
		curGridView = gridView;
	}
	
	public void resetWrongGridView(){
		// Walks backwards and clicks each Wrong cell, so each click empties the previous one and
		// the leftmost wrong cell ends up selected. With wrong cells 1 and 3, cell 1 ends Selected
		// and cell 3 Empty, and moveToNextEmptyGrid reaches cell 3 once cell 1 is filled.
		for (int i = listGrid.size() - 1 ; i >= 0 ; i --) {
			TianKongGridView viewGrid = listGrid.get(i);
			viewGrid.setClickable(true);
			if(viewGrid.getGridViewStatus() == TianKongGridViewStatus.Wrong){
				clickGridView(viewGrid);
			}
		}
	}
	
	/**
	 * Fills each remaining empty cell with the answer's character at that cell's place, skipping
	 * punctuation, and stops once no cell is selected. It then grades what the cells hold and
	 * locks all cells.
	 */
	public void showAnswerDetail(String answer){
		char[] juziarr = answer.toCharArray();
		String words = TextFormatUtil.replaceAllBiaoDian(answer);
		for (char ch : juziarr) {
			String s = "" + ch;
			if(!TextFormatUtil.isBiaoDian(s)){
				if(curGridView != null){
					// The character comes from the selected cell's index, not from the loop
					// position, so cells that are already filled keep their words; the loop only
					// limits how many cells get filled.
					int i = listGrid.indexOf(curGridView);
					curGridView.setWord(words.substring(i, i+1));
					curGridView.setGridViewStatus(TianKongGridViewStatus.Filled);
					curGridView = null;
					moveToNextEmptyGrid();
				}else{
					break;
				}
			}
		}
		// Grades without calling the delegate, then locks every cell, including Right ones.
		checkResult(calcUserAnswer());
		for (TianKongGridView viewGrid : listGrid) {
			viewGrid.setClickable(false);
		}
	}
	
	public interface ITianKongJuziDelegate{
		public void answerRight(String userAnswer);
		public void answerWrong(String userAnswer);
	}
}
