package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

	final DirectoryMonitorService service;

	RefreshTask(DirectoryMonitorService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.purgeExpiredEvents();
	}
}
