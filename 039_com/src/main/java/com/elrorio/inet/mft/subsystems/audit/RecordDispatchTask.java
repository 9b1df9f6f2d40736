package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Clock;

class RecordDispatchTask
implements Runnable {
    final LogRecord record;
    final boolean raiseEvent;
    final DBLogService owner;

    RecordDispatchTask(DBLogService owner, LogRecord record, boolean raiseEvent) {
        this.owner = owner;
        this.record = record;
        this.raiseEvent = raiseEvent;
    }

    @Override
    public void run() {
        if (this.record.getDate() == 0L) {
            this.record.setDate(Clock.now());
        }
        try {
            this.owner.buffer.add(this.record);
            this.owner.database.store(this.record);
            if (this.raiseEvent) {
                this.owner.fireEvent(this.record);
            }
        }
        catch (Throwable throwable) {
            this.owner.logWriteError(this.record, throwable);
            this.owner.writeRecord(this.record);
        }
    }
}
