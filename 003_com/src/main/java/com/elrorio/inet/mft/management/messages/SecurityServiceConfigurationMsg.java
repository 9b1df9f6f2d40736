/*
 * Wraps a security-service configuration as a manager message for a given session and id. The
 * configuration is checked with Assert.notNull, stored, and returned unchanged by its getter.
 * getName and getParametersString read a two-entry table that the static initializer builds once
 * through prepareChars and decode. accept routes the message to the handler type made for it.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SecurityServiceConfigurationMsg extends ManagerMsg {

    private final SecurityServiceConfiguration configuration;

    public SecurityServiceConfigurationMsg(Session connection, long id,
                                           SecurityServiceConfiguration configuration) {
        super(connection, id);
        Assert.notNull(configuration);
        // Final, so it cannot be replaced after construction.
        this.configuration = configuration;
    }

    public SecurityServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String getName() {
        return literals[0];
    }

    @Override
    public String getParametersString() {
        // String concatenation turns the long id into decimal digits, which follow the first table
        // entry.
        return literals[1] + id;
    }

    /**
     * A handler that does not implement this message's handler interface causes a
     * ClassCastException here.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((SecurityServiceConfigurationMsg$Handler) handler).handle(this);
    }

    private static final String[] literals;

    static {
    	// Runs once, when the class is initialised, so every instance shares these two strings.
    	literals = new String[]{
    		decode(prepareChars("")),
    		decode(prepareChars(""))
    	};
    }

    /**
     * Only inputs shorter than two characters get this extra XOR, which uses the same key that
     * decode applies at every fifth position.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        //noinspection ImplicitNumericConversion
        if (chars.length < 2) chars[0] ^= 02;
        return chars;
    }

    private static String decode(char[] chars) {
        // The key sequence repeats every five characters: indices 0, 5 and 10 use the first key,
        // indices 1, 6 and 11 the second, and so on.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:  chars[i] ^= 0x27; break;
                case 1:  chars[i] ^= 0x23; break;
                case 2:  chars[i] ^= 0x78; break;
                case 3:  chars[i] ^= 0x7f; break;
                case 4:  chars[i] ^= 02; break;
            }
        }
        // Interning means repeated values share one String instance.
        return new String(chars).intern();
    }
}
