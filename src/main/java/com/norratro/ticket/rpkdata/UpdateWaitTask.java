/*
 * Sleeps 500 ms at least once, repeating while the owner's waitingForUpdate stays set, then posts
 * message 71 to the owner's handler.
 */
package com.norratro.ticket.rpkdata;

import com.norratro.utils.android.Log;

final class UpdateWaitTask implements Runnable {
	final GameDataRpk owner;

	UpdateWaitTask(GameDataRpk owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run(){
		try {
			do {
				Thread.sleep(500);
			} while(owner.waitingForUpdate);
			owner.handler.sendMessage(owner.handler.obtainMessage(71, null));
		} catch (Exception e) {
			Log.error("start error e:"+e.toString(),e);
		}
	}
}
