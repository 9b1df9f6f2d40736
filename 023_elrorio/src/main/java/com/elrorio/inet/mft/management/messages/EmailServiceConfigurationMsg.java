/*
 * Carries an EmailServiceConfiguration together with a Properties object, on top of ManagerMsg's
 * session and id. Both are required non-null and fixed after construction. createOutgoing fires a
 * GetIdRequest on the session to get an id for a message being sent. The assembler supplies the id
 * for received messages. accept dispatches to a Handler, and display texts come from a two-entry
 * table decoded at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.util.Properties;

public class EmailServiceConfigurationMsg extends ManagerMsg {
    private final EmailServiceConfiguration configuration;
    private final Properties properties;

    private static final String[] strings = new String[]{
            decode(toXorChars("")), decode(toXorChars(""))
    };

    public static EmailServiceConfigurationMsg createOutgoing(Session connection, EmailServiceConfiguration config, Properties props) {
        // The id is obtained from the fired GetIdRequest before the message exists, so every
        // outgoing instance gets its own requested id.
        return new EmailServiceConfigurationMsg(connection, new GetIdRequest(connection).fire().getId(), config, props);
    }

    public EmailServiceConfigurationMsg(Session connection, long id, EmailServiceConfiguration configuration, Properties properties) {
        super(connection, id);
        Assert.notNull(configuration);
        this.configuration = configuration;

        // The Properties reference is stored as given, so later changes to that object show
        // through getProperties.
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
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // The prefix at index 1 followed by the id; id 5 gives that prefix with 5 appended.
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only single-character inputs change, by XOR of the first char with 0x7a.
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Chars at positions 0, 5, 10 and so on all use 48, because the case is picked by i % 5.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 37;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(EmailServiceConfigurationMsg event);
    }
}
