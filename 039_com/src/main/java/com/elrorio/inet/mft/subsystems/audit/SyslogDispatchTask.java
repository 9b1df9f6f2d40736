package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.subsystems.audit.syslog.Facility;
import com.elrorio.inet.mft.subsystems.audit.syslog.Severity;
import com.elrorio.util.Clock;

class SyslogDispatchTask
implements Runnable {
    final LogRecord record;
    final boolean raiseEvent;
    final SyslogLogService owner;

    SyslogDispatchTask(SyslogLogService owner, LogRecord record, boolean raiseEvent) {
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
            String message = AuditLogFormat.formatRecord(this.record);
            this.owner.syslog.send(Facility.forCode(this.owner.configuration.getFacilityCode()), Severity.Info, message, this.owner.configuration.getProcessName());
            if (this.raiseEvent) {
                this.owner.fireEvent(this.record);
            }
        }
        catch (Throwable throwable) {
            this.owner.logWriteError(this.record, throwable);
        }
    }
}
