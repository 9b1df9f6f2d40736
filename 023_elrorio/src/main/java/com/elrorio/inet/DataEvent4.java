package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class DataEvent4 extends TimedEvent {

    private final byte[] data;
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public DataEvent4(Session context, long timestamp, byte[] data) {
        super(context, timestamp);
        Assert.notNull(data);
        this.data = data;
    }

    public DataEvent4(Session context, String text) {
        this(context, fetchServerTime(context), StringTools.encode(text, strings[0]));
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
        return strings[3] + timestamp + strings[2] + getText();
    }
    
    @Override
    protected void accept(EventHandler eventHandler) {
        ((DataHandler) eventHandler).handleData(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Restores the XOR-masked string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
