package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.filetransfer.LogRecord;

class PublishTask implements Runnable {

	final LogRecord record;
	final SyslogLogService service;

	PublishTask(SyslogLogService service, LogRecord record) {
		this.service = service;
		this.record = record;
	}

	public void run() {
		service.sendRecord(record);
	}

}
