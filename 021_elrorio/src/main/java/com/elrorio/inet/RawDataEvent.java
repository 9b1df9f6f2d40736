package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * Message carrying a raw data payload.
 */
public final class RawDataEvent extends BinaryMessage {

    private final byte[] payload;

    private static final String[] strings = new String[] {
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString(""))
    };

    public RawDataEvent(Session connection, byte[] payload) {
        super(connection);
        Assert.notNull(payload);
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[0] + channelId + strings[1] + HexFormat.formatData(payload, 0, displayLength(payload.length));
    }

    @Override
    protected void accept(EventHandler handler) {
        ((RawHandler) handler).handle(this);
    }

    private static char[] encodeString(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ '3');
        }
        return c;
    }

    private static String decodeString(char[] c) {
        int s = c.length;
        String r = new String(c);
        for (int j = 0; s > j; j++) {
            switch (j % 5) {
                case 0: {
                    c[j] = (char) (c[j] ^ '\037');
                    break;
                }
                case 1: {
                    c[j] = (char) (c[j] ^ '\'');
                    break;
                }
                case 2: {
                    c[j] = (char) (c[j] ^ '(');
                    break;
                }
                case 3: {
                    c[j] = (char) (c[j] ^ '^');
                    break;
                }
                default: {
                    c[j] = (char) (c[j] ^ '3');
                }
            }
        }
        r = new String(c);
        return r.intern();
    }

}
