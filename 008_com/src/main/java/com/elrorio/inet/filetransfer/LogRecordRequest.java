package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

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

    public String toString() {
        return strings + record + '}';
    }

    private static final String strings = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x23;
        return ac;
    }

    private static String decodeString(char ac[]) {
        char ac1[] = ac;
        int i = ac.length;
        for (int j = 0; i > j; j++) {
            char c = ac1[j];
            int k;
            switch (j % 5) {
                default:
                    k = 35;
                    break;

                case 1:
                    k = 123;
                    break;

                case 2:
                    k = 54;
                    break;

                case 3:
                    k = 2;
                    break;

                case 0:
                    k = 103;
                    break;
            }
            ac1[j] = (char) (c ^ k);
        }

        return (new String(ac1)).intern();
    }

}
