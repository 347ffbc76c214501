/*
 * Describes one tab by a title and two int values, mPressed and mNone, which the getters return
 * unchanged. The title-only and empty constructors leave both ints at 0.
 */
package com.ads.oil.entity;

public class TabMode {
    private String mTitle;
    private int mPressed;
    private int mNone;

    public TabMode() {
    }

    public TabMode(String mTitle, int mPressed, int mNone) {
        this.mTitle = mTitle;
        this.mPressed = mPressed;
        this.mNone = mNone;
    }

    public TabMode(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getPressed() {
        return mPressed;
    }

    public void setPressed(int mPressed) {
        this.mPressed = mPressed;
    }

    public int getNone() {
        return mNone;
    }

    public void setNone(int mNone) {
        this.mNone = mNone;
    }
}
