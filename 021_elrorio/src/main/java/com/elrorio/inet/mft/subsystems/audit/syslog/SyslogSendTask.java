package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.audit.logging.AuditMessageBuilder;
import com.elrorio.inet.mft.common.AuditEntry;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.util.task.AbstractTask;

import java.util.logging.Level;

final class SyslogSendTask extends AbstractTask {
    private final String message;
    private final AuditEntry entry;
    final SyslogSubsystem owner;
    private static final String sendFailedMessage = xorDecode(toXorChars(""));

    /**
     * Constructor.
     *
     * @param message Message to send
     */
    public SyslogSendTask(SyslogSubsystem owner, String message, AuditEntry entry) {
        super();
        this.owner = owner;
        this.message = message;
        this.entry = entry;
    }

    protected void execute() throws Exception {
        try {
            SyslogSubsystem.getSender(owner).send(
                    Facility.USER, Severity.INFORMATIONAL,
                    new AuditMessageBuilder().build(entry), message
            );
            new LogUpdatedEvent(SyslogSubsystem.getDomainContext(owner), entry).fire();
        } catch (Throwable e) {
            SyslogSubsystem.getLogger(owner).log(Level.WARNING, sendFailedMessage, e);
        }
    }
    private static char[] toXorChars(String input) {
        char[] xorChars = input.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= ']';
        }
        return xorChars;
    }
    private static String xorDecode(char[] xorChars) {
        char[] clearChars = xorChars;
        for (int i = 0, l = clearChars.length; i < l; i++) {
            char mask;
            switch (i % 5) {
                case 0:  mask = 4; break;
                case 1:  mask = 113; break;
                case 2:  mask = 1; break;
                case 3:  mask = 87; break;
                default: mask = 93;
            }
            clearChars[i] ^= mask;
        }
        return new String(clearChars).intern();
    }
}
