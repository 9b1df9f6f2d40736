/*
 * Bundles a WebConfiguration with default cipher names, login resource properties and logo bytes
 * into one management message for a session and an id. Unlike the test messages it has no
 * createOutgoing factory, so the caller must already have an id. The constructor rejects a null
 * value for any of the four payloads. The getters return the stored objects and arrays themselves,
 * so callers and the message share the same arrays. Handlers receive the message through accept
 * and the nested Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventHandler;

public class WebConfigurationMsg
    extends ManagerMsg {

    private final WebConfiguration configuration;
    private final String[] defaultCiphers;
    private final TaggedProperties[] loginResources;
    private final byte[] logo;
    /**
     * Built once at class load; unlike the test messages, index 0 is the name here and index 1 is
     * the parameter prefix.
     */
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public WebConfigurationMsg(Session session, long id, WebConfiguration configuration,
        String[] defaultCiphers, TaggedProperties[] loginResources, byte[] logo)
    {

        super(session, id);

        // The checks run in field order, so the first null argument is the one reported.
        Assert.notNull(configuration);
        this.configuration = configuration;

        Assert.notNull(defaultCiphers);
        this.defaultCiphers = defaultCiphers;

        Assert.notNull(loginResources);
        this.loginResources = loginResources;

        Assert.notNull(logo);
        this.logo = logo;

    }

    public WebConfiguration getConfiguration() {
        return configuration;
    }

    public String[] getDefaultCiphers() {
        return defaultCiphers;
    }

    public TaggedProperties[] getLoginResources() {
        return loginResources;
    }

    public byte[] getLogo() {
        return logo;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Prefix plus the inherited id; for example, id 3 gives the prefix followed by "3".
        return strings[1] + id;
    }

    /**
     * The cast throws ClassCastException for a handler that lacks WebConfigurationMsg.Handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] decodeChars(String s) {

        char[] chars = s.toCharArray();

        // Only arrays shorter than two chars get their first char XORed with 11; longer ones are
        // unchanged.
        if (chars.length < 2) {
            chars[0] ^= 11;
        }

        return chars;

    }

    // Reverses the XOR encoding applied to string constants.
    private static String decodeString(char[] encoded) {

        for (int i = 0, length = encoded.length; i < length; i++) {

            char c = encoded[i];

            // The key cycles by position modulo 5: position 8 gives 8 % 5 = 3, so key 72, and
            // positions 4 and 9 use 11.
            switch(i % 5) {
                case 0: c ^= 79; break;
                case 1: c ^= 93; break;
                case 2: c ^= 35; break;
                case 3: c ^= 72; break;
                default: c ^= 11; break;
            }

            encoded[i] = c;

        }

        return new String(encoded).intern();

    }

    public interface Handler extends EventHandler {
        void handle(WebConfigurationMsg event);
    }
}
