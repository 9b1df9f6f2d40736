/*
 * Timer job that calls refresh on its Refresher each time the timer runs it.
 */
package com.elrorio.inet.mft.subsystems;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

	final Refresher owner;

	RefreshTask(Refresher owner) {
		this.owner = owner;
	}

	public void run() {
		owner.refresh();
	}
}
