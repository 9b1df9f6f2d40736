package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

/**
 * Packet event carrying an index.
 */
public class IndexedEvent extends Packet {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    private final int index;
    private static final String[] strings;

    static {
        strings = new String[]{
                xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))
        };
    }

    /**
     * Creates an instance with the specified originator, code, and index.
     * @param originator source session
     * @param code value to assign
     * @param index index to assign
     */
    public IndexedEvent(Session originator, long code, int index) {
        super(originator, code);
        this.index = index;
    }

    /**
     * The index value.
     * @return the index value.
     */
    public int getIndex() {
        return index;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        return strings[2] + code + strings[1] + index;
    }

    protected void accept(EventHandler handler) {
        ((IndexedEventHandler) handler).handle(this);
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String xorDecodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
