package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ObjectRequest extends Command {

    private final TargetAddress object;

    public ObjectRequest(Session connection, TargetAddress self) {
        super(connection);
        Assert.notNull(self);
        this.object = self;
    }

    public TargetAddress getObject() {
        return object;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        return strings[1] + AddressCodec3.encode(object);
    }

    protected void accept(EventHandler handler) {
        ((ObjectRequestHandler) handler).handleObjectRequest(this);
    }
    
    private static final String[] strings = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] ^= '\u0017';
        }
        return data;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, size = data.length; i < size; i++) {
            data[i] = (char) (data[i] ^ (char) (
                    (i % 5 == 0) ? '(' :
                    (i % 5 == 1) ? '4' :
                    (i % 5 == 2) ? 'u' :
                    (i % 5 == 3) ? '\u0002' : '\u0017'));
        }

        String decoded = new String(data).intern();
        return decoded;
    }
}
