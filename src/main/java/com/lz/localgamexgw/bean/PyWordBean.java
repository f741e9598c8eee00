/*
 * Immutable pair of a character and its pinyin, fixed in the constructor and read through two
 * getters.
 */
package com.lz.localgamexgw.bean;

/**
 * A character with its pinyin.
 */
public class PyWordBean {
    private String word;
    private String py;

    public PyWordBean(String word, String py) {
        this.word = word;
        this.py = py;
    }

    public String getWord() {
        return word;
    }

    public String getPy() {
        return py;
    }
}
