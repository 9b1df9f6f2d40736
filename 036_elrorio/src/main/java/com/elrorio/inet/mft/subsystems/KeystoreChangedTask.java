package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.PgpKeystoreChangedEvent;

class KeystoreChangedTask implements Runnable {

	final FailoverManager manager;
	final PgpKeystoreChangedEvent event;

	KeystoreChangedTask(FailoverManager manager, PgpKeystoreChangedEvent event) {
		this.manager = manager;
		this.event = event;
	}

	@Override
	public void run() {
		try {
			FailoverManager.access$100(manager, event);
			manager.pushKeys();
			manager.fireSynchronizationEvents();
		} catch (Exception e) {
			FailoverManager.access$400(manager, e);
		}
	}
}
