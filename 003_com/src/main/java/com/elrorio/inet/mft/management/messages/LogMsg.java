/*
 * Holds a single log string that is sent between manager endpoints and handled on the wire as type
 * 71 by LogMsg$Assembler. getName and getParametersString read from a two-entry text table built
 * at class load, and accept passes the message to a LogMsg$Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class LogMsg extends ManagerMsg {

    private final String log;

    public LogMsg(final Session connection, final long id, final String log) {
        super(connection, id);

        // Rejecting null here means the assembler's store never has a null log to write.
        Assert.notNull(log);
        this.log = log;
    }

    public String getLog() {
        return log;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Appends the message id to entry 1; getName uses entry 0 instead.
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((LogMsg$Handler) handler).handle(this);
    }

    /**
     * Decoded once at class initialisation and shared by every instance.
     */
    private static final String[] strings = new String[]{
            decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    // single-character strings get an extra XOR before decoding
    private static char[] encodeChars(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) ((int) ca[0] ^ 0x2b);
        }
        return ca;
    }

    // XORs each character with a five-value rotating key
    private static String decodeString(char[] ca) {
        // XORs each character with the key chosen by its position modulo 5, then interns the
        // resulting string.
        for (int i = 0, n = ca.length; i < n; i++) {
            int xorValue;
            switch (i % 5) {
                case 0:
                    xorValue = 100;
                    break;
                case 1:
                    xorValue = 73;
                    break;
                case 2:
                    xorValue = 17;
                    break;
                case 3:
                    xorValue = 121;
                    break;
                default:
                    xorValue = 43;
                    break;
            }
            ca[i] = (char) ((int) ca[i] ^ xorValue);
        }
        return new String(ca).intern();
    }
}
