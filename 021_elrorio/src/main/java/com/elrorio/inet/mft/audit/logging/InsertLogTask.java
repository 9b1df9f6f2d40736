package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.common.AuditEntry;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.util.DBTools;
import com.elrorio.util.task.AbstractTask;

import java.sql.Connection;
import java.util.logging.Level;

final class InsertLogTask
    extends AbstractTask {

    private final AuditEntry entry;
    final AuditLogManager owner;

    public InsertLogTask(AuditLogManager owner, AuditEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    protected void execute() throws Exception {

        Connection connection = null;
        try {
            connection = AuditLogManager.openConnection(owner);
            new LogInserter(AuditLogManager.settingsOf(owner)).bind(entry).executeOn(connection);
            new LogUpdatedEvent(AuditLogManager.updateContextOf(owner), entry).fire();
        } catch (Throwable error) {
            AuditLogManager.loggerOf(owner).log(Level.WARNING, failureMessage, error);
            new EntryEvent(AuditLogManager.failureContextOf(owner), entry).dispatch();
        } finally {
            DBTools.close(connection);
        }
    }

    private static final String failureMessage = decode(toChars(""));

    // decodes the obfuscated string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
