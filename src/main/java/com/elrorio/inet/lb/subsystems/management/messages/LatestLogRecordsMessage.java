package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.LogRecord;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class LatestLogRecordsMessage implements ManagementMessage<LatestLogRecordsMessage.Handler> {

    private static final String latestLogRecordsLabel = decodeChars(stringToChars(""));
    private LogRecord[] records;

    public LatestLogRecordsMessage(LogRecord[] records) {
        setRecords(records);
    }

    public LatestLogRecordsMessage() {}

    public LogRecord[] getRecords() {
        return records;
    }

    public void setRecords(LogRecord[] records) {
        Assert.notNull(records);
        this.records = records;
    }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return latestLogRecordsLabel + (records == null ? null : Arrays.toString(records)) + "";
    }

    public interface Handler extends MessageHandler {

        public void handle(LatestLogRecordsMessage message, AdministeredMessageConnection connection);

    }


    private static char[] stringToChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '\027';
        }
        return c;
    }

    // XORs each char with a five-value repeating key
    private static String decodeChars(char[] c){
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5 == 0) ? '\030' : (i % 5 == 1) ? 'c' : (i % 5 == 2) ? '\034' : (i % 5 == 3) ? '\006' : '\027';
        }
        return new String(c).intern();
    }

}
