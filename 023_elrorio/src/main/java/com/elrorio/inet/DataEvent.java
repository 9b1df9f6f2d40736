package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class DataEvent extends TimedEvent {

    private final byte[] data;

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    public DataEvent(Session connection, long timestamp, byte[] data) {
        super(connection, timestamp);
        Assert.notNull(data);
        this.data = data;
    }

    public DataEvent(Session connection, String content) {
        this(connection, fetchServerTime(connection), StringTools.encode(content, strings[0]));
    }

    public byte[] getData() {
        return data;
    }

    public String getText() {
        return StringTools.decode(data, strings[0]);
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        return strings[1] + timestamp + strings[2] + getText();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DataEventListener)handler).onDataEvent(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "\u001d\u0013\u003a\u0052\u006d".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
