package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * Holds the type and raw data of a message for which no assembler is registered.
 */
public class ManagerMsgUnknown extends ManagerMsg {

    // fields
    private final int type;
    private final byte[] data;

    // masked strings
    private static final String[] strings = new String[] {
            unmask(toChars("")),
                    unmask(toChars("")),
    };

    /**
     * Constructor which stores the type and uses the specified arguments to
     * copy out the data.
     *
     * @param connection the connection this message came in on.
     * @param id         the message id.
     * @param type       the message type.
     * @param data       the source byte array which contains the unknown data.
     * @param offset     the offset into the data byte buffer.
     * @param length     the number of bytes of data to store.
     */
    public ManagerMsgUnknown(
            Session connection,
            long id,
            int type,
            byte[] data,
            int offset,
            int length) {
        super(connection, id);
        this.type = type;
        this.data = new byte[length];
        System.arraycopy(data, offset, this.data, 0, this.data.length);
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return Integer.toString(type);
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[0] + HexFormat.formatData(data, 0, adjustSize(data.length));
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        Handler handler = (Handler)eventHandler;
        handler.handle(this);
    }

    // helpers
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\\';
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        int j = 0;
        for (int k = chars.length; j < k; j++) {
            chars[j] = (char)(chars[j] ^ (char)(new int[] {
                    0x10, 0x11, 0xB,
                    0x4B, 0x5C,
            }[j % 5]));
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ManagerMsgUnknown event);
    }
}
