package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class ManagerMsgUnknown extends ManagerMsg {
    private final int type;
    private final byte[] data;

    public ManagerMsgUnknown(Session session, long id, int type, byte[] buffer, int start, int length) {
        super(session, id);
        this.type = type;
        data = new byte[length];
        System.arraycopy(buffer, start, data, 0, data.length);
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return Integer.toString(type);
    }

    public String getParametersString() {
        return strings[0] + id + strings[1] + HexFormat.formatData(data, 0, adjustSize(data.length));
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length > 1) return chars;
        chars[0] = (char) (chars[0] ^ (char) 49);
        return chars;
    }


    private static String xorDecode(char[] chars) {
        for (int i = 0, ch_len = chars.length; i < ch_len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (((char) 122) ^ chars[i]);
                    break;
                case 1:
                    chars[i] = (char) (((char) 45) ^ chars[i]);
                    break;
                case 2:
                    chars[i] = (char) (((char) 78) ^ chars[i]);
                    break;
                case 3:
                    chars[i] = (char) (((char) 119) ^ chars[i]);
                    break;
                default:
                    chars[i] = (char) (((char) 49) ^ chars[i]);
            }
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ManagerMsgUnknown event);
    }
}
