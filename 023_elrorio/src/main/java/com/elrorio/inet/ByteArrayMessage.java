package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class ByteArrayMessage extends TimedEvent {

    private final byte[] data;

    private static final String[] strings;

    public ByteArrayMessage(final Session conn, final long timestamp, final byte[] data) {
        super(conn, timestamp);
        Assert.notNull(data);
        this.data = data;
    }

    public ByteArrayMessage(final Session conn, final String s) {
        this(conn, fetchServerTime(conn), StringTools.encode(s, strings[0]));
    }

    public byte[] getData() {
        return data;
    }

    public String getText() {
        return StringTools.decode(data, strings[0]);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[3] + timestamp + strings[2] + this.getText();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ByteArrayHandler)handler).handleByteArray(this);
    }

    // Decodes a masked string constant.
    private static char[] toChars(final String theString) {
        final char[] charArray = theString.toCharArray();
        if (charArray.length < 2) {
            int val = charArray[0];
            val ^= 43;
            charArray[0] = (char)val;
        }
        return charArray;
    }

    private static String unmask(final char[] theCharArray) {
        for (int len = theCharArray.length, i = 0; i < len; ++i) {
            int toXor = 0;
            switch (i % 5) {
                case 0: {
                    toXor = 13;
                    break;
                }
                case 1: {
                    toXor = 94;
                    break;
                }
                case 2: {
                    toXor = 46;
                    break;
                }
                case 3: {
                    toXor = 73;
                    break;
                }
                default: {
                    toXor = 43;
                    break;
                }
            }
            int theElem = theCharArray[i];
            theElem ^= toXor;
            theCharArray[i] = (char)theElem;
        }
        return new String(theCharArray).intern();
    }

    static {
        strings = new String[] { unmask(toChars("")), unmask(toChars("")), unmask(toChars("")), unmask(toChars("")) };
    }
}
