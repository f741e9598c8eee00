/*
 * Builds a TianKongBoardView alone in a plain Activity, gives it a question parsed by Gson, taps
 * its tiles, and records the cell statuses and the delegate's answerRight and answerWrong calls.
 * The sentence holds a comma and a full stop that take no cell, so it has nine cells for nine
 * characters. The test checks that each cell after the comma is still graded against its own
 * character, and that showAnswerDetail leaves a wrong cell as it is while filling the other cells.
 */
package com.lz.localgamexgw.activity.LianXi;

import android.app.Activity;

import com.google.gson.Gson;
import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.activity.LianXi.TianKongGridView.TianKongGridViewStatus;
import com.lz.localgamexgw.bean.TimuBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lz.localgamexgw.activity.LianXi.TianKongGridView.TianKongGridViewStatus.Filled;
import static com.lz.localgamexgw.activity.LianXi.TianKongGridView.TianKongGridViewStatus.Wrong;
import static org.junit.Assert.assertEquals;

/** Grading of a fill-in row whose sentence has punctuation before some of its cells. */
@RunWith(RobolectricTestRunner.class)
public class TianKongGradingTest {

    @Test
    public void cellsAfterPunctuationAreGradedAgainstTheirOwnCharacter() throws Exception {
        AppSandbox.resetSingletons();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No backend or IndexActivity is used; the board is built directly and becomes the whole
        // content view.
        TianKongBoardView board = new TianKongBoardView(activity);
        activity.setContentView(board);
        List<String> results = new ArrayList<>();
        board.setDelegate(new TianKongBoardView.ITianKongBoardDelegate() {
            @Override
            public void answerRight(String answer) {
                results.add("right " + answer);
            }

            @Override
            public void answerWrong(String answer) {
                results.add("wrong " + answer);
            }
        });
        // The sentence's punctuation takes no cell, so the nine tapped characters land in the nine
        // cells in order.
        board.setTimuBean(new Gson().fromJson("{tmtype:tk,timu:'学而时习之，不亦说乎.',answer:'学而时习之，不亦说乎'}", TimuBean.class));
        // "说" and "乎" are swapped, so only cells 7 and 8 turn Wrong; the cells after the comma
        // still hold their own characters.
        for (String w : "学而时习之不亦乎说".split("")) {
            PracticeTest.tile(board, w).performClick();
        }
        List<TianKongGridViewStatus> statuses = new ArrayList<>();
        List<TianKongGridView> cells = PracticeTest.views(board, TianKongGridView.class);
        for (TianKongGridView cell : cells) {
            statuses.add(cell.getGridViewStatus());
        }
        assertEquals(Arrays.asList(Filled, Filled, Filled, Filled, Filled, Filled, Filled, Wrong, Wrong), statuses);

        // After the delay, the first wrong cell (7) is selected again and cell 8 is emptied.
        AppSandbox.idleFor(1500);
        assertEquals(TianKongGridViewStatus.Selected, cells.get(7).getGridViewStatus());
        assertEquals(TianKongGridViewStatus.Empty, cells.get(8).getGridViewStatus());
        PracticeTest.tile(board, "说").performClick();
        PracticeTest.tile(board, "乎").performClick();
        // Both delegate calls carry the sentence rebuilt from the cells with its punctuation put
        // back, one for the wrong fill and one for the right one.
        assertEquals(Arrays.asList("wrong 学而时习之，不亦乎说.", "right 学而时习之，不亦说乎."), results);

        // Showing the answer after a wrong first cell: each other cell gets its own character,
        // and the grading is of what the cells hold.
        board.setTimuBean(new Gson().fromJson("{tmtype:tk,timu:'学而时习之，不亦说乎.',answer:'学而时习之，不亦说乎'}", TimuBean.class));
        // The first tap fills cell 0 with "而", which is wrong there.
        PracticeTest.tile(board, "而").performClick();
        PracticeTest.views(board, TianKongJuziView.class).get(0).showAnswerDetail("学而时习之，不亦说乎.");
        StringBuilder words = new StringBuilder();
        statuses.clear();
        for (TianKongGridView cell : cells) {
            words.append(cell.getWord());
            statuses.add(cell.getGridViewStatus());
        }
        assertEquals("而而时习之不亦说乎", words.toString());
        assertEquals(Arrays.asList(Wrong, Filled, Filled, Filled, Filled, Filled, Filled, Filled, Filled), statuses);
    }
}
