/*
 * Bundles an EmailServiceConfiguration with a Properties set into a manager message.
 * createOutgoing first obtains an id from the session and then calls the constructor, while the
 * assembler's restore calls the constructor directly with the id it is given. Display text comes
 * from a static string table rewritten once at class load, and accept routes the message to
 * EmailServiceConfigurationMsg$Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.util.Properties;

public class EmailServiceConfigurationMsg extends ManagerMsg {

    private final EmailServiceConfiguration configuration;
    private final Properties properties;

    public static EmailServiceConfigurationMsg createOutgoing(Session session, EmailServiceConfiguration configuration, Properties properties) {
        // The GetIdRequest is fired and its id read before construction, because the constructor
        // takes the id as an argument.
        return new EmailServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId(), configuration, properties);
    }

    public EmailServiceConfigurationMsg(Session session, long id, EmailServiceConfiguration configuration, Properties properties) {
        super(session, id);
        // Both arguments are checked for null, the configuration first, and neither is copied.
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public Properties getProperties() {
        return properties;
    }

    @Override
    public String getName() {
        // The name comes from entry 1, while getParametersString uses entry 0 followed by the id.
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EmailServiceConfigurationMsg$Handler) handler).handle(this);
    }

    private static final String[] strings = {
        "",
        ""
    };

    private static char[] toKeyedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 96);

        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String xorDecode(char chars[]) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            // index 12 gives 12 % 5 = 2 and the key 108. Because XOR undoes itself, applying the
            // same key restores a character.
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 25);
                    break;
                case 1:
                    c = (char) (c ^ 5);
                    break;
                case 2:
                    c = (char) (c ^ 108);
                    break;
                case 3:
                    c = (char) (c ^ 24);
                    break;
                default:
                    c = (char) (c ^ 96);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    static {
        strings[0] = xorDecode(toKeyedChars(strings[0]));
        strings[1] = xorDecode(toKeyedChars(strings[1]));
    }
}
