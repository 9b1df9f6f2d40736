package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class LogRecordRequest implements Request<LogRecordRequestHandler> {

    private final LogRecord record;
    private static final String PREFIX = decode(toChars(""));

    public LogRecordRequest(LogRecord record) {
        Assert.notNull(record);
        this.record = record;
    }

    public boolean accept(LogRecordRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.process(this, eventContext);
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
		StringBuilder sb = new StringBuilder();
		sb.append(PREFIX).append(record);
		sb.append('}');
		return sb.toString();
	}

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a rotating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
