// Stand-in for the maker's ad SDK bean (com.lz.lzadutis, not served here): passed to playShow; the stand-in shows no ad.
package com.lz.lzadutis.bean;

public class AdShowBean {
}
