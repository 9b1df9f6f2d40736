package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class DataEvent3 extends TimestampedEvent {

    private final byte[] payload;

    public DataEvent3(Session context, long timestamp, byte[] payload) {
        super(context, timestamp);

        Assert.notNull(payload);

        this.payload = payload;
    }

    public DataEvent3(Session context, String text) {
        this(context, readTimestamp(context), StringTools.encode(text, labels[1]));
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getText() {
        return StringTools.decode(payload, labels[1]);
    }

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        return labels[2] + timestamp + labels[3] + getText();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DataEventHandler) handler).handle(this);
    }

    private static final String[] labels = {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 'X';
        }

        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 75 :
                                i % 5 == 1 ? 64 :
                                i % 5 == 2 ? 80 :
                                i % 5 == 3 ? 6 :
                                88);
        }
        return new String(chars).intern();
    }
}
