/*
 * Behaves exactly as GameDataSettingGooglePlay; only the constructor log differs.
 */
package com.norratro.ticket.rpkdata;

import com.norratro.utils.android.Log;

public final class GameDataSettingApk extends GameDataSettingGooglePlay
{
	GameDataSettingApk()
	{
		Log.info("GameDataSettingApk コンストラクタ");
	}
}
