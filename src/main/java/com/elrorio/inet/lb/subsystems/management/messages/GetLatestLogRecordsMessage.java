package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

public class GetLatestLogRecordsMessage implements ManagementMessage<GetLatestLogRecordsMessage.Handler> {

    private int recordsCount;
    private static final String[] labels = (new String[] { decodeLatestLogRecords(latestLogRecordsChars("")), decodeLatestLogRecords(latestLogRecordsChars("")) });

    public GetLatestLogRecordsMessage(int recordsCount) {
        setRecordsCount(recordsCount);
    }

    public GetLatestLogRecordsMessage() {
    }

    public int getRecordsCount() {
        return recordsCount;
    }

    public void setRecordsCount(int recordsCount) {
        Assert.greaterOrEqual(recordsCount, 0L, labels[1]);
        this.recordsCount = recordsCount;
    }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return labels[0] + recordsCount + "";
    }

    // Single-character texts get an extra XOR before decoding.
    private static char[] latestLogRecordsChars(String latestLogRecordsString) {
        char[] chars = latestLogRecordsString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 33);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String decodeLatestLogRecords(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 33 : 16 : 107 : 23 : 111));
        }
        return new String(chars).intern();
    }

    public interface Handler extends MessageHandler {

        void handle(GetLatestLogRecordsMessage message, AdministeredMessageConnection connection);

    }

}
