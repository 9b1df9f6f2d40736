package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.inet.mft.events.PgpKeystoreChangedEvent;

class KeystoreChangedTask implements Runnable {

	final FailoverManager manager;
	final PgpKeystoreChangedEvent event;
	final KeystoreChangedEvent keystoreEvent;

	KeystoreChangedTask(FailoverManager manager, PgpKeystoreChangedEvent event) {
		this.manager = manager;
		this.event = event;
		this.keystoreEvent = null;
	}

	KeystoreChangedTask(FailoverManager manager, KeystoreChangedEvent event) {
		this.manager = manager;
		this.event = null;
		this.keystoreEvent = event;
	}

	@Override
	public void run() {
		if (keystoreEvent != null) {
			try {
				manager.logDebugEvent(keystoreEvent);
				manager.managementService.setKeys(keystoreEvent.getKeys());
				manager.fireSynchronizationEvents();
			} catch (Exception e) {
				manager.handleManagerError(e);
			}
			return;
		}
		try {
			manager.logDebugEvent(event);
			manager.pushKeys();
			manager.fireSynchronizationEvents();
		} catch (Exception e) {
			manager.handleManagerError(e);
		}
	}
}
