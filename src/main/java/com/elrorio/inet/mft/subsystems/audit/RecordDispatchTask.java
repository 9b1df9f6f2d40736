package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;

class RecordDispatchTask implements Runnable {

    final LogRecord record;
    final DatabaseLogService service;

    RecordDispatchTask(DatabaseLogService service, LogRecord record) {
        this.service = service;
        this.record = record;
    }

    @Override
    public void run() {
        service.store(record);
    }
}
