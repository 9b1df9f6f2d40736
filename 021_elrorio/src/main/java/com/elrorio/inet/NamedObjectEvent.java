package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Message that carries an address record as its target.
 */
public final class NamedObjectEvent extends Message {

    private static final String[] strings = new String[] {
        decodeString(encodeString("")),
        decodeString(encodeString(""))
    };

    private final AddressRecord target;

    public NamedObjectEvent(Session connection, AddressRecord target) {
        super(connection);
        Assert.notNull(target);
        this.target = target;
    }

    public AddressRecord getTarget() {
        return target;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + AddressFormat.formatAddress(target, false, false);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ChannelHandler) handler).handle(this);
    }

    private static char[] encodeString(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 'Z');
        }
        return c;
    }

    private static String decodeString(char[] c) {
        int s = c.length;
        String r = new String(c);
        for (int j = 0; s > j; j++) {
            switch (j % 5) {
                case 0: {
                    c[j] = (char) (c[j] ^ 'J');
                    break;
                }
                case 1: {
                    c[j] = (char) (c[j] ^ '\030');
                    break;
                }
                case 2: {
                    c[j] = (char) (c[j] ^ '\035');
                    break;
                }
                case 3: {
                    c[j] = (char) (c[j] ^ '\030');
                    break;
                }
                default: {
                    c[j] = (char) (c[j] ^ 'Z');
                }
            }
        }
        r = new String(c);
        return r.intern();
    }

}
