package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.EntryEvent;
import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.util.DBTools;
import com.elrorio.util.task.AbstractTask;

import java.sql.Connection;
import java.util.logging.Level;

final class PublishTask extends AbstractTask {

    final DatabaseLogger owner;
    private final FileMetadata entry;
    
    public PublishTask(DatabaseLogger owner, FileMetadata entry) {
        super();
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    protected void execute() throws Exception {
        Connection connection = null;
        try {
            connection = owner.openConnection();
            RecordWriter writer = new RecordWriter(owner.queryHelper);
            writer.record(entry).on(connection);
            new LogUpdatedEvent(owner.domain, entry).fire();
        } catch (Throwable e) {
            owner.logger.log(Level.WARNING, failureMessage, e);
            new EntryEvent(owner.domain, entry).await();
        } finally {
            DBTools.close(connection);
        }
    }

    static {
        failureMessage = xorDecode(prepareChars(""));
    }
    private static final String failureMessage;

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 83;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] chars2 = chars;
        for (int i = 0, count = chars2.length; i < count; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 108;
                break;
            case 1:
                mask = 115;
                break;
            case 2:
                mask = 61;
                break;
            case 3:
                mask = 9;
                break;
            default:
                mask = 83;
                break;
            }
            chars2[i] ^= mask;
        }
        return new String(chars2).intern();
    }
}
