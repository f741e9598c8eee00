/*
 * Serializable question record: the server fields have getters only, while userAnswer and
 * resultStatus have setters so the app can store a reply and its outcome on the same bean.
 */
package com.lz.localgamexgw.bean;

import java.io.Serializable;

/**
 * A question: tmtype "xz" (choice, answer "A"/"B"/"C") or "tk" (fill-in, answer is the text).
 * userAnswer and resultStatus (1 = right) are set in the app.
 */
public class TimuBean implements Serializable {
    /**
     * Level values arrive as strings, not ints.
     */
    private String lv;
    private String total_level;
    private String tmtype;
    private String timu;
    private String word;
    /**
     * Three options, one for each answer letter "A", "B" and "C" of a choice question.
     */
    private String optiona;
    private String optionb;
    private String optionc;
    private String answer;
    private String userAnswer;
    /**
     * An int, so it reads 0 until set; only 1 is defined as right.
     */
    private int resultStatus;

    public String getLv() {
        return lv;
    }

    public String getTotal_level() {
        return total_level;
    }

    public String getTmtype() {
        return tmtype;
    }

    public String getTimu() {
        return timu;
    }

    public String getWord() {
        return word;
    }

    public String getOptiona() {
        return optiona;
    }

    public String getOptionb() {
        return optionb;
    }

    public String getOptionc() {
        return optionc;
    }

    public String getAnswer() {
        return answer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }
}
