package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * Message that carries an integer code and a copy of a range of bytes.
 */
public class DataChunkEvent extends Message {

    private final int chunkIndex;

    private final byte[] data;

    private static final String[] strings = new String[] {
        decodeString(encodeString("")),
        decodeString(encodeString(""))
    };

    public DataChunkEvent(Session connection, long id, int chunkIndex, byte[] data, int offset, int length) {
        super(connection, id);
        this.chunkIndex = chunkIndex;
        this.data = new byte[length];
        System.arraycopy(data, offset, this.data, 0, this.data.length);
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return Integer.toString(chunkIndex);
    }

    @Override
    public String getParametersString() {
        return strings[0] + channelId + strings[1] + HexFormat.formatData(data, 0, displayLength(data.length));
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DataHandler) handler).handle(this);
    }

    private static char[] encodeString(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 'l');
        }
        return c;
    }

    private static String decodeString(char[] c) {
        int s = c.length;
        String r = new String(c);
        for (int j = 0; s > j; j++) {
            switch (j % 5) {
                case 0: {
                    c[j] = (char) (c[j] ^ '\n');
                    break;
                }
                case 1: {
                    c[j] = (char) (c[j] ^ '>');
                    break;
                }
                case 2: {
                    c[j] = (char) (c[j] ^ '\f');
                    break;
                }
                case 3: {
                    c[j] = (char) (c[j] ^ 'h');
                    break;
                }
                default: {
                    c[j] = (char) (c[j] ^ 'l');
                }
            }
        }
        r = new String(c);
        return r.intern();
    }

}
