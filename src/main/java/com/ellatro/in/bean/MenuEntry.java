package com.ellatro.in.bean;

/** An entry of the top-right menu. */
public class MenuEntry {

    public String title;
    public int iconRes;
}
