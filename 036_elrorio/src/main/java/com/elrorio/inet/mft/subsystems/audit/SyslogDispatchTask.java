package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;

class SyslogDispatchTask implements Runnable {
    final LogRecord record;
    final boolean raiseEvent;
    final SyslogLogger owner;

    SyslogDispatchTask(SyslogLogger owner, LogRecord record, boolean raiseEvent) {
        this.owner = owner;
        this.record = record;
        this.raiseEvent = raiseEvent;
    }

    @Override
    public void run() {
        try {
            String e = LogRecordFormat.format2(this.record);
            this.owner.syslogClient.send(this.owner.facility, com.elrorio.inet.mft.subsystems.audit.syslog.Severity.Info, e, this.owner.appName);
            if (this.raiseEvent) {
                this.owner.fireEvent(this.record);
            }
        } catch (Throwable e) {
            SyslogLogger.reportFailure(this.owner, this.record, e);
        }

    }
}
