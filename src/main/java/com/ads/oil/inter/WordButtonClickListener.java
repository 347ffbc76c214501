/*
 * Single callback that receives the WordButton that was clicked.
 */
package com.ads.oil.inter;

import com.ads.oil.mode.WordButton;

/**
 * 开锁动画
 */
public interface WordButtonClickListener {
	void onWordButtonClick(WordButton wordButton);  
}
