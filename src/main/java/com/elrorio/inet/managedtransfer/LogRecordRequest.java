package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class LogRecordRequest implements Request<ServiceRequestHandler2> {

    private final LogRecord record;

    public LogRecordRequest(LogRecord record) {
        Assert.notNull(record);

        this.record = record;
    }

    public boolean accept(ServiceRequestHandler2 handler, EventContext context)
            throws RequestException {

        handler.visit(this, context);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public LogRecord getRecord() {
        return record;
    }

    private static final String label = decode(prepare(""));

    public String toString() {
        return label + record + '}';
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }

        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 116;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
