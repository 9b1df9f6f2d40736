/*
 * Carries a security service configuration in a management message, alongside the session and id
 * held by ManagerMsg. The configuration is checked non-null when the message is built and is final
 * after that. getName and getParametersString read their text from a labels table that
 * toCharBuffer and decrypt build once, when the class initializes. accept passes the message on to
 * a handler that implements the nested Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SecurityServiceConfigurationMsg extends ManagerMsg {

    private final SecurityServiceConfiguration configuration;

    public SecurityServiceConfigurationMsg(Session connection, long id, SecurityServiceConfiguration configuration) {
        super(connection, id);
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SecurityServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        // The parameter text is the first label with the numeric id appended to it.
        return labels[0] + id;
    }

    /**
     * The handler must implement Handler; any other EventHandler makes the cast throw
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    /**
     * Filled during class initialization: getName uses index 1 and getParametersString uses index
     * 0 as its prefix.
     */
    private static final String[] labels = new String[] {
        decrypt(toCharBuffer("")),
        decrypt(toCharBuffer(""))
    };

    /**
     * Turns the string into a char array; only a one-character string gets its first char XORed
     * with an extra constant before decrypt sees it.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decrypt(char[] chars) {
        // Each char is XORed with a key picked by its index modulo 5, so the key sequence repeats
        // every five chars; index 7, for example, uses the case 2 key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SecurityServiceConfigurationMsg event);
    }
}
