/*
 * Runnable that calls checkKillResult on the main activity it was created with.
 */
package com.fennero.taskkiller;

class RefreshRunnable implements Runnable {
	final MainActivity activity;

	RefreshRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkKillResult();
	}
}
