/*
 * Wraps a ManagerConfiguration in a manager message so it can travel over a session under the id
 * given at construction. The configuration is final and must be non-null. getName and
 * getParametersString come from a static text table, and accept passes the message to a
 * ManagerConfigurationMsg$Handler, so any other kind of handler causes a ClassCastException.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ManagerConfigurationMsg extends ManagerMsg {

    private final ManagerConfiguration configuration;

    public ManagerConfigurationMsg(final Session connection, final long id, final ManagerConfiguration configuration) {
        super(connection, id);
        // The null check comes before the assignment, so a message is never built without a
        // configuration.
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public ManagerConfiguration getConfiguration() {
        return configuration;
    }    

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Appends the message id to text-table entry 1.
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ManagerConfigurationMsg$Handler) handler).handle(this);
    }

    /**
     * Two entries, decoded once at class initialisation; entry 0 is the name and entry 1 is the
     * prefix for the parameter text.
     */
    private static final String[] strings = new String[]{
            decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    // single-character strings get an extra XOR before decoding
    private static char[] encodeChars(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) ((int) ca[0] ^ 0x19);
        }
        return ca;
    }

    // XORs each character with a five-value rotating key
    private static String decodeString(char[] ca) {
        // Each character is XORed with one of five keys chosen by i % 5, and the result is
        // interned.
        for (int i = 0, n = ca.length; i < n; i++) {
            int xorValue;
            switch (i % 5) {
                case 0:
                    xorValue = 36;
                    break;
                case 1:
                    xorValue = 115;
                    break;
                case 2:
                    xorValue = 38;
                    break;
                case 3:
                    xorValue = 88;
                    break;
                default:
                    xorValue = 25;
                    break;
            }
            ca[i] = (char) ((int) ca[i] ^ xorValue);
        }
        return new String(ca).intern();
    }	
}
