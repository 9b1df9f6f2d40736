/*
 * Carries an EmailServiceConfiguration together with a Properties set, tied to a Session and an
 * id. Outgoing instances come from createOutgoing, which obtains the id from a GetIdRequest.
 * Incoming ones are built by the assembler's restore. Both fields are final and checked non-null
 * in the constructor. Delivery goes through accept and the nested Handler interface.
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

    /**
     * Fires a GetIdRequest on the session and builds the message with the id it returns.
     */
    public static EmailServiceConfigurationMsg createOutgoing(Session session, EmailServiceConfiguration configuration, Properties properties) {
        return new EmailServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId(), configuration, properties);
    }

    public EmailServiceConfigurationMsg(Session session, long id, EmailServiceConfiguration configuration, Properties properties) {
        super(session, id);

        // The configuration is checked and assigned before the properties. A null in either
        // argument fails the constructor.
        Assert.notNull(configuration);

        this.configuration = configuration;

        Assert.notNull(properties);

        this.properties = properties;
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Returns the same Properties instance passed in, with no copy made, so changes to it show
     * through this message.
     */
    public Properties getProperties() {
        return properties;
    }

    public String getName() {
        return strings[0];
    }

    /**
     * A fixed prefix followed by the id, for example the prefix plus "100" for id 100.
     */
    public String getParametersString() {
        return strings[1] + id;
    }

    /**
     * The handler has to implement Handler, or the cast throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toXorChars(String orig) {
        char chars[] = orig.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 127;
        }
        return chars;
    }

    private static String decodeString(char[] xored) {
        for (int i = 0, max = xored.length; max > i; ++i) {
            xored[i] ^= new int[]{81, 30, 120, 36, 127}[i % 5];
        }
        return new String(xored).intern();
    }

    /**
     * Decoded once at class load: index 0 is the name and index 1 the parameter prefix.
     */
    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};

    public interface Handler extends EventHandler {
        void handle(EmailServiceConfigurationMsg event);
    }
}
