package com.lz.localgamexgw.bean;

import java.util.List;

/**
 * One page of a read-aloud article: up to four rows of annotated characters.
 */
public class ArticlePageBean {
    private List<List<PyWordBean>> listRows;

    public List<List<PyWordBean>> getListRows() {
        return listRows;
    }

    public void setListRows(List<List<PyWordBean>> listRows) {
        this.listRows = listRows;
    }
}
