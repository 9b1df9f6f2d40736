package com.elrorio.inet;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class NamedMessage extends AsyncMessage<MessageHandler6> {

    public final String name;
    public final int port;
    public final byte[] payload;

    public NamedMessage(String name, int port, byte[] payload) {
        Assert.notNull(name);
        this.name = name;
        Assert.greater(port, 0L, strings[3]); //$NON-NLS-1$
        this.port = port;
        Assert.notNull(payload);
        this.payload = payload;
    }

    @Override
    public void handle(MessageHandler6 handler, AsyncMessageConnection<Value> connection) {
        handler.handleMessage(this, connection);
    }

    @Override
    public String toString() {
        return strings[2] + name + '\'' + strings[1] + port + strings[0] + ArrayTools.toString(payload) + '}'; //$NON-NLS-1$
    }

    private static final String[] strings = {
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")),
    decode(toChars("")), //$NON-NLS-1$
    };

    // XOR-decodes the string constants.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x1f;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 31;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
