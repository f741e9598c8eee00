/*
 * Checks which characters TextFormatUtil treats as punctuation: full-width and ASCII marks do,
 * while letters, a space, a backslash and the empty string do not.
 */
package com.lz.localgamexgw.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextFormatUtilTest {

    @Test
    public void onlyPunctuationSplitsOrIsStripped() {
        // Splitting drops the separators, and the trailing full stop yields no empty last piece.
        assertEquals(Arrays.asList("Tom和Pam", "同学"), TextFormatUtil.splitByBiaoDianExclude("Tom和Pam，同学。"));
        assertEquals("map 天", TextFormatUtil.replaceAllBiaoDian("map 天，"));
        assertTrue(TextFormatUtil.isBiaoDian("，") && TextFormatUtil.isBiaoDian("."));
        // Each string is passed as the assertion message so a failure names the character.
        for (String s : new String[]{"a", "m", "p", " ", "\\", ""}) {
            assertFalse(s, TextFormatUtil.isBiaoDian(s));
        }
    }
}
