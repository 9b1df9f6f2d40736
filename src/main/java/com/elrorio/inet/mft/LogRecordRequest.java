package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class LogRecordRequest implements Request<LogRecordRequestHandler> {

    private final LogRecord record;

    public LogRecordRequest(LogRecord record) {
        Assert.notNull(record);
        this.record = record;
    }

    public boolean accept(LogRecordRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public LogRecord getRecord() {
        return record;
    }

    @Override
    public String toString() {
        return text + record + '}';
    }

    private static final String text = decodeString(toCharArray(""));

    private static char[] toCharArray(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x17;
        }
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 23;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}
