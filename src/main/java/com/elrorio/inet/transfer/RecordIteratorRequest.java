package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class RecordIteratorRequest implements Request<RecordIteratorHandler> {

    private RecordIterator iterator;

    public boolean accept(RecordIteratorHandler handler, EventContext eventContext) throws Request.RequestException {
        handler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public RecordIterator getIterator() {
        return iterator;
    }

    public void setIterator(RecordIterator iterator) {
        Assert.notNull(iterator);
        this.iterator = iterator;
    }

    @Override
    public String toString() {
        return label + iterator + '}';
    }

    private static final String label = decode(toChars(""));

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // XOR-decodes a string constant with a rotating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
