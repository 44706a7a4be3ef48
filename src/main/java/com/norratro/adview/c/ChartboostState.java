package com.norratro.adview.c;

/**
 * Chartboostの状態を表すenum
 */
enum ChartboostState {
    /**
     * 初期化状態
     */
	INIT,
    /**
     * プリロード状態
     */
	PRELOAD,
    /**
     * viewを表示した状態
     */
	VIEW
}
