package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;

class RecordNotifier
        implements Runnable {

    final LogRecord record;
    final boolean raiseEvent;
    final AuditLogService logService;

    RecordNotifier(AuditLogService logService, LogRecord record, boolean raiseEvent) {
        this.logService = logService;
        this.record = record;
        this.raiseEvent = raiseEvent;
    }

    @Override
    public void run() {
        try {
            logService.recordStore.add(record);
            logService.source.write(record);
            if (raiseEvent) {
                logService.notifyLogUpdated(record);
            }
        } catch (Throwable e) {
            AuditLogService.access$200(logService, record, e);
        }
    }
}
