package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.LogRecord;

/**
 * Asynchronous task for sending Syslog messages.
 *
 */
class RecordTask implements Runnable {
    final LogRecord record;
    final RemoteLogService service;

    /**
     * Builds new task.
     *
     * @param service owning service.
     * @param record record to be sent.
     */
    RecordTask(RemoteLogService service, LogRecord record) {
        this.service = service;
        this.record = record;
    }

    /**
     * Triggers actual send operation.
     */
    public void run() {
        service.sendRecord(record);
    }
}
