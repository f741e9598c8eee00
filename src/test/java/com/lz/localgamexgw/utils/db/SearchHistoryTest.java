/*
 * Tests the per-user search history kept through DbService. Words are expected to come back newest
 * first, and a word saved again moves to the front instead of appearing twice. An empty word is
 * expected to be refused with -1. Each userid set in SharedPreferencesUtil is expected to see only
 * its own words, and clearSearch is expected to empty the list.
 */
package com.lz.localgamexgw.utils.db;

import android.content.Context;

import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        AppSandbox.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        // The test starts as user 7, switches to user 8 and then back to user 7 while keeping the
        // same DbService, so the user filter has to be read on each query.
        SharedPreferencesUtil.getInstance(mContext).setUserid("7");
    }

    @Test
    public void savedWordsComeBackNewestFirstPerUserAndClear() throws Exception {
        DbService db = DbService.getInstance(mContext);
        assertEquals(1, db.insertSearchWord("静夜思"));
        // itime is kept in whole seconds
        Thread.sleep(1100);
        db.insertSearchWord("论语");
        assertEquals(Arrays.asList("论语", "静夜思"), db.querySearchList());

        // Waiting past a whole second again gives the re-saved 静夜思 a later time than 论语, so the
        // test expects it back at the front.
        Thread.sleep(1100);
        db.insertSearchWord("静夜思");
        assertEquals(Arrays.asList("静夜思", "论语"), db.querySearchList());
        // The empty word is refused with -1 before the user switch, so it cannot turn up in user
        // 8's list.
        assertEquals(-1, db.insertSearchWord(""));

        SharedPreferencesUtil.getInstance(mContext).setUserid("8");
        // User 8 starts with an empty list, although user 7 already has two words.
        assertEquals(Collections.emptyList(), db.querySearchList());
        db.insertSearchWord("春晓");
        assertEquals(Collections.singletonList("春晓"), db.querySearchList());

        SharedPreferencesUtil.getInstance(mContext).setUserid("7");
        // Back as user 7, the two earlier words are still there in the same order, and user 8's 春晓
        // is not among them.
        assertEquals(Arrays.asList("静夜思", "论语"), db.querySearchList());

        db.clearSearch();
        assertEquals(Collections.emptyList(), db.querySearchList());
    }
}
