package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;

class RecordDispatchTask implements Runnable {
    final LogRecord record;
    final boolean raiseEvent;
    final DbLogger owner;

    RecordDispatchTask(DbLogger owner, LogRecord record, boolean raiseEvent) {
        this.owner = owner;
        this.record = record;
        this.raiseEvent = raiseEvent;
    }

    @Override
    public void run() {
        try {
            this.owner.logRecordStore.add(this.record);
            this.owner.database.insert(this.record);
            if (this.raiseEvent) {
                this.owner.fireEvent(this.record);
            }
        } catch (Throwable e) {
            DbLogger.reportFailure(this.owner, this.record, e);
            this.owner.onWriteFailed(this.record);
        }
    }
}
