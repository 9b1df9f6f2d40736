package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

/**
 * Channel event carrying a block of data.
 */
public final class DataEvent2 extends ChannelEvent {
    private final byte[] data;
    private static final String[] strings;

    static {
        strings = new String[]{
                xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))
        };
    }

    /**
     * Creates an instance with the specified originator and data.
     *
     * @param originator source session
     * @param data data to assign
     */
    public DataEvent2(Session originator, byte[] data) {
        super(originator);
        this.data = data;
    }

    /**
     * Returns the data associated with this message.
     *
     * @return the data associated with this message.
     */
    public byte[] getData() {
        return data;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        return strings[1] + channel;
    }

    protected void accept(EventHandler handler) {
        ((ChannelListener) handler).handle(this);
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String xorDecodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
