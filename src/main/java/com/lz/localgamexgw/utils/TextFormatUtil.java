/*
 * Static helpers that split, strip and classify text by punctuation and brackets, test single
 * chars against code-point ranges, and lay out story text as justified lines in a TextView. The
 * split and strip methods share one character class of ASCII and full-width Chinese punctuation
 * plus line breaks. isSymbol and isPunctuation are built on the smaller isCnSymbol, isEnSymbol,
 * isCjkPunc and isEnPunc range checks. setDGStoryText sets the decoded text first, then rebuilds
 * it with spacer spans only after the view has laid it out, because the line breaks it justifies
 * come from that layout.
 */
package com.lz.localgamexgw.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 文本格式化工具类
 */

public class TextFormatUtil {


    /*切割字符串*/
    public static List<String> splitByBiaoDianExclude(String strs) {

        List<String> texts = new ArrayList<>();

        // This character class is shared with replaceAllBiaoDian and isBiaoDian. It covers ASCII
        // and full-width punctuation, carriage return and line feed, and ends with the hyphen so
        // that it is literal. ';' is in the class, so existing semicolons also split.
        String regEx = "[\r\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？|-]";
        // Example: "你好，世界! a b" becomes "你好;世界; a b", which splits into "你好", "世界" and " a b". The
        // last piece then loses its spaces and becomes "ab".
        String result = strs.replaceAll(regEx, ";");
        String[] split = result.split(";");
        if (split != null) {
            for (String s : split) {
                // Full-width and ASCII spaces are removed everywhere in a piece, not only at its
                // ends. Pieces left empty are dropped, so the list may be empty but never holds an
                // empty string.
                String trim = s.replaceAll(("　"), "").replaceAll(" ", "");
                if (!TextUtils.isEmpty(trim)) {
                    texts.add(trim);
                }
            }
        }
        return texts;
    }/*切割字符串*/
    /**
     * Splits after every ASCII punctuation mark and keeps the mark on the piece before it: "a,b.c"
     * gives "a,", "b." and "c". Text without punctuation comes back as one piece, and an empty
     * string gives an empty list.
     */
    public static List<String> splitByBiaoDian(String strs) {
        List<String> texts = new ArrayList<>();
        String regEx = "\\p{Punct}";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(strs);
        // The matcher walks the original string while strs is cut down. Each match only names the
        // mark, and indexOf finds its first occurrence in the shortened remainder.
        while (m.find()) {
            texts.add(strs.substring(0, strs.indexOf(m.group()) + 1));
            strs = strs.substring(strs.indexOf(m.group()) + 1);
        }
        if (!TextUtils.isEmpty(strs)) {
            texts.add(strs);
        }
        return texts;
    }

    /**
     * Deletes bracketed spans non-greedily, so "歌(live)[MV]" becomes "歌". Round brackets may mix
     * half-width and full-width ends. '.' stops at line breaks, so a span that crosses lines
     * stays. In nested brackets, only text up to the first closing mark is removed.
     */
    public static String removeBrackets(String strs) {
        String regEx = "\\<.*?\\>|\\(.*?\\)|\\（.*?\\)|\\(.*?\\）|\\（.*?\\）|\\[.*?\\]|\\【.*?\\】|\\{.*?\\}";
        return strs.replaceAll(regEx, "");
    }

    public static String replaceAllBiaoDian(String strs) {
        String regEx = "[\r\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？|-]";
        Matcher m = Pattern.compile(regEx).matcher(strs);
        return m.replaceAll("");
    }

    /**
     * String.matches needs the whole string to match, so only a single character from the shared
     * class returns true; "!!" and "" both return false.
     */
    public static boolean isBiaoDian(String text) {
        String regEx = "[\r\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？|-]";
        return text.matches(regEx);
    }




    /**
     * lineSP and paragraphSP are in dp and are scaled by display density below. The method returns
     * without change on a null context or view, or on empty text.
     */
    public static void setDGStoryText(Context context, TextView textView, String text, int lineSP, int paragraphSP) {
        if (context == null || textView == null || TextUtils.isEmpty(text)) return;
        // URLDecoder also turns '+' into a space. Runs of eight spaces shrink to six, and six
        // spaces followed by a newline are dropped, all before the first layout pass.
        textView.setText(URLDecoder.decode(text)
                .replace("        ", "      ")
                .replace("      \n", ""));

        // Deferred through post so that getLineCount and getLayout reflect the text just set.
        // Before layout the count is zero and the runnable exits.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int lineCount = textView.getLineCount();
                if (lineCount <= 0)
                    return;
                Layout layout = textView.getLayout();
                TextPaint paint = textView.getPaint();
                String originStr = textView.getText().toString();
                if (layout == null || paint == null || TextUtils.isEmpty(originStr))
                    return;
                // This is the target width every justified line is padded out to.
                float endPos = textView.getWidth();
                SpannableStringBuilder builder = new SpannableStringBuilder();
                float lineHeight = textView.getLineHeight();
                float dimen = context.getResources().getDisplayMetrics().density;
                // Example: lineHeight 60, lineSP 4, paragraphSP 12 and density 3 give (60 - 12) /
                // 1.2 + 8 * 3 = 40 + 24 = 64 pixels of spacer height.
                int paragraphHeight = (int) ((lineHeight - lineSP * dimen) / 1.2 + (paragraphSP - lineSP) * dimen);
                for (int line = 0; line < lineCount; line++) {
                    int start = layout.getLineStart(line);
                    int end = layout.getLineEnd(line);
                    String lineStr = originStr.subSequence(start, end).toString();
                    if (TextUtils.isEmpty(lineStr)) {
                        builder.append(lineStr);
                        continue;
                    }
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                    char[] charWords = lineStr.toCharArray();
                    float lineWidth = layout.getLineWidth(line);
                    // Clamping keeps the gap per character from going negative when a line
                    // measures wider than the view.
                    lineWidth = lineWidth >= endPos ? endPos : lineWidth;
                    int size = charWords.length;
                    int signCharNum = size - 1;
                    // Example: width 1000, line width 950 and 10 chars give an interval of 5 with
                    // 9 gaps. totalSpace is 1000 - (45 + 950) = 5, so five gaps get 6 px and four
                    // get 5 px, filling exactly 50 px.
                    float interval = (endPos - lineWidth) * 1f / size;
                    int totalSpace = (int) endPos - ((int) interval * signCharNum + (int) lineWidth);
                    //最后一行或换行符换行的不居中
                    if (lineStr.endsWith("\n") || line == lineCount - 1) {
                        // With both values zero, the spacers are still inserted but have no width.
                        interval = 0;
                        totalSpace = 0;
                    }
                    // A line that follows one ending in a newline starts a paragraph. Its spacers
                    // get paragraphHeight instead of zero height, so that line can be drawn
                    // taller.
                    boolean noCollate = false;
                    if (line > 0) {
                        int preLine = line - 1;
                        String preStr = originStr.subSequence(layout.getLineStart(preLine), layout.getLineEnd(preLine)).toString();
                        noCollate = !TextUtils.isEmpty(preStr) && preStr.endsWith("\n");
                    }
                    for (int i = 0; i < size; i++) {
                        stringBuilder.append(charWords[i]);
                        // Spacers go only between characters, so a one-character line gets none.
                        if (i != signCharNum) {
                            // A zero alpha makes the spacer invisible. Only its bounds matter, and
                            // the ImageSpan takes its size from them.
                            ColorDrawable cd = new ColorDrawable(0x00FFFFFF);
                            SpannableString spannableString = new SpannableString(" ");
                            int spaceSize = (int) interval;
                            // Each of the first totalSpace gaps takes one extra pixel to make up
                            // what int truncation lost.
                            if (totalSpace > 0) {
                                spaceSize += 1;
                                totalSpace -= 1;
                            }
                            if (noCollate) cd.setBounds(0, 0, spaceSize, paragraphHeight);
                            else cd.setBounds(0, 0, spaceSize, 0);
                            ImageSpan imageSpan = new ImageSpan(cd);
                            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            stringBuilder.append(spannableString);
                        }
                    }
                    Log.e("fregewfg", "onGlobalLayout: " + stringBuilder.toString() + "     " + line + "         " + (lineCount - 1));
                    builder.append(stringBuilder);
                }
                // The view now holds the spaced text, so its content is longer than the decoded
                // string set earlier.
                textView.setText(builder);
            }
        };
        textView.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }


    /**
     * 符号
     */
    public static boolean isSymbol(char c) {
        // Returns true on the first check that matches. 0xFF65 is also accepted by isPunctuation,
        // so that char counts as both.
        if (isCnSymbol(c)) {
            return true;
        }
        if (isEnSymbol(c)) {
            return true;
        }
        if (0x2010 <= c && c <= 0x2017) {//20
            return true;
        }
        if (0x2020 <= c && c <= 0x2027) {//20
            return true;
        }
        if (0x2B00 <= c && c <= 0x2BFF) {//2B
            return true;
        }
        if (c == 0xFF65) {
            return true;
        }
        //全角的符号
        if (0xFF03 <= c && c <= 0xFF06) {
            return true;
        }
        if (0xFF08 <= c && c <= 0xFF0B) {
            return true;
        }
        if (c == 0xFF0D || c == 0xFF0F) {
            return true;
        }
        if (0xFF1C <= c && c <= 0xFF1E) {
            return true;
        }
        if (c == 0xFF20) {
            return true;
        }
        if (0xFF3B <= c && c <= 0xFF40) {
            return true;
        }
        if (0xFF5B <= c && c <= 0xFF60) {
            return true;
        }
        if (c == 0xFF62 || c == 0xFF63) {
            return true;
        }

        if (c == 0x0020 || c == 0x3000) {
            return true;
        }
        return false;
    }

    /**
     * 标点
     */
    public static boolean isPunctuation(char c) {
        // Combines isCjkPunc, isEnPunc and the ranges below; anything else, such as letters or
        // digits, gives false.
        if (isCjkPunc(c)) {
            return true;
        }
        if (isEnPunc(c)) {
            return true;
        }
        if (0x2018 <= c && c <= 0x201F) {
            return true;
        }
        if (c == 0xFF01 || c == 0xFF02 ||c ==0xFF07 || c ==0xFF0C || c ==0xFF1A || c ==0xFF1B|| c ==0xFF1F || c == 0xFF61) {
            return true;
        }
        if (c == 0xFF0E) { //.
            return true;
        }
        if (c == 0xFF65) {
            return true;
        }

        return false;
    }

    /**
     * 编码在该范围内的都算中文
     */
    public static boolean isChinese(char c) {

        // Both bounds are inclusive. A char holds one UTF-16 unit, so characters outside the basic
        // plane never match.
        if (c >= 0x4E00 && c <= 0x9FA5) {
            return true;
        }
        return false;
    }

    public static String toUpperFirstLetter(String str) {
        // Null or empty input is returned unchanged; the first char is upper-cased with the
        // device's default locale.
        if (str == null || str.length() == 0) return str;
        str = str.substring(0, 1).toUpperCase(Locale.getDefault()) + str.substring(1);
        return str;
    }


    public static boolean isInteger(String str) {
        return isInteger(str, 10);
    }

    /**
     * Checks characters only, not size, so a digit run too long for int still returns true. One
     * leading '-' is allowed but '+' is not, and "-" alone or "" is false. With radix 16, "-1aF"
     * is true and "1g" is false.
     */
    public static boolean isInteger(String str, int radix) {
        // A null str throws here from isEmpty.
        if (str.isEmpty()) return false;
        for (int i = 0; i < str.length(); i++) {
            if (i == 0 && str.charAt(i) == '-') {
                if (str.length() == 1) return false;
                else continue;
            }
            if (Character.digit(str.charAt(i), radix) < 0) return false;
        }
        return true;
    }

    public static boolean isCjkPunc(char c) {

        if (0x3001 <= c && c <= 0x3003) {
            return true;
        }
        if (0x301D <= c && c <= 0x301F) {
            return true;
        }
        return false;
    }

    public static boolean isCnSymbol(char c) {
        if (0x3004 <= c && c <= 0x301C) {
            return true;
        }
        if (0x3020 <= c && c <= 0x303F) {//30
            return true;
        }

        return false;
    }

    public static boolean isEnPunc(char c) {
        // 0x0021-0x0022 !"
        if (0x0021 <= c && c <= 0x0022) {
            return true;
        }
        if (c == 0x027 || c == 0x002C) {
            return true;
        }
        if (c == 0x002E || c == 0x003A) {
            return true;
        }
        if (c == 0x003B || c == 0x003F) {
            return true;
        }
        return false;
    }


    public static boolean isEnSymbol(char c) {
        if (c == 0x40) {//@
            return true;
        }
        if (c == 0x2d || c == 0x2f) {//- /
            return true;
        }
        if (0x23 <= c && c <= 0x26) {//#$%&
            return true;
        }
        if (0x28 <= c && c <= 0x2B) {
            return true;
        }
        if (0x3C <= c && c <= 0x3E) {
            return true;
        }
        if (0x5B <= c && c <= 0x60) {
            return true;
        }
        if (0x7B <= c && c <= 0x7E) {
            return true;
        }
        return false;
    }

}
