/*
 * Carries one security-service configuration over a management session and hands it to a
 * SecurityServiceConfigurationMsg.Handler when delivered through accept. The configuration is
 * fixed at construction and checked for null there. getConfiguration exposes it unchanged, and the
 * assembler uses that getter when writing the body. The id comes from the constructor argument;
 * there is no factory here that fetches one from the session.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Manager message carrying a security service configuration.
 *
 */
public class SecurityServiceConfigurationMsg extends ManagerMsg {

    /**
     * Final and never null after construction, so store can serialize it without a check.
     */
    private final SecurityServiceConfiguration configuration;
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};


    public SecurityServiceConfigurationMsg(Session session, long id, SecurityServiceConfiguration configuration) {
        super(session, id);
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SecurityServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String getName() {
        // Returns the first constant as the message name; it is computed once, when the class
        // loads.
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Produces the fixed second text followed by the decimal id; for example, id 7 gives that
        // text with 7 appended.
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        // A handler of any other type causes a ClassCastException here.
        Handler   inboundMessageHandler = (Handler) handler;
        inboundMessageHandler.handle(this);
    }
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length<2) chars[0]^=54;
        return chars;
    }
    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] encryptedChars) {
        int end = encryptedChars.length;
        char[] chars = encryptedChars;
            for (int i = 0; end > i; ++i) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char)(chars[i] ^ 31);
                        break;
                    case 1:
                        chars[i] = (char)(chars[i] ^ 36);
                        break;
                    case 2:
                        chars[i] = (char)(chars[i] ^ 45);
                        break;
                    case 3:
                        chars[i] = (char)(chars[i] ^ 98);
                        break;
                    default:
                        chars[i] = (char)(chars[i] ^ 54);
                        break;
                }
            }
            return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SecurityServiceConfigurationMsg event);
    }
}
