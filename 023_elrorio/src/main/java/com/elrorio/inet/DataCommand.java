package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class DataCommand extends TimedEvent {

    private final byte[] data;

    private final static String[] strings;

    static {
        strings = new String[] {
            unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer(""))
        };
    }

    public DataCommand(Session connection, String dataString) {
        this(connection, fetchServerTime(connection), StringTools.encode(dataString, strings[2]));
    }

    public DataCommand(Session connection, long timestamp, byte[] data) {
        super(connection, timestamp);
        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getText() {
        return StringTools.decode(data, strings[2]);
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        return strings[0] + timestamp + strings[1] + getText();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DataCommandHandler)handler).handleDataCommand(this);
    }

    // Applies the single-character XOR step before unscrambling.
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    // XOR-decodes a scrambled string constant with a five-value key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
