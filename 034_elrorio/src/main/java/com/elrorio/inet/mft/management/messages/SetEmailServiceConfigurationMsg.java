/*
 * Management message that pairs an EmailServiceConfiguration with a Properties set, both checked
 * with Assert.notNull at construction and returned unchanged by the getters. createOutgoing takes
 * a fresh id from the session through GetIdRequest before building the message, while the
 * assembler restores incoming ones with an id it is given. Unlike the neighbouring messages, this
 * class takes its name from strings[1] and its parameter prefix from strings[0].
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.util.Properties;

public class SetEmailServiceConfigurationMsg extends ManagerMsg {

    public static SetEmailServiceConfigurationMsg createOutgoing(Session session, EmailServiceConfiguration configuration,
                                                                 Properties properties) {
        return new SetEmailServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId(), configuration, properties);
    }

    private final EmailServiceConfiguration configuration;
    /**
     * Held by reference, so because Properties is mutable, changes made to it after construction
     * are visible through getProperties.
     */
    private final Properties properties;

    public SetEmailServiceConfigurationMsg(Session session, long id, EmailServiceConfiguration configuration,
                                           Properties properties) {
        super(session, id);
        Assert.notNull(configuration); this.configuration = configuration;
        Assert.notNull(properties); this.properties = properties;
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public Properties getProperties() {
        return properties;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // For id 5 the result is strings[0] followed by "5".
        return strings[0] + id;
    }

    /**
     * The handler must be a SetEmailServiceConfigurationMsg$Handler, or the cast inside throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((SetEmailServiceConfigurationMsg$Handler) eventHandler).handle(this);
    }

    private static final String strings[] = new String[] {
                decodeString(toCharKey("")),
                decodeString(toCharKey("")),
    };

    private static char[] toCharKey(String in) {char[] chars = in.toCharArray(); if (chars.length < 2) {chars[0] ^= 0x23;} return chars;}
    private static String decodeString(char[] chars) {final int n = chars.length; for (int i = 0; n > i; ++i) {switch (i % 5) {case 0: chars[i] ^= 0xf; break;case 1: chars[i] ^= 0xf; break;case 2: chars[i] ^= 0x33; break;case 3: chars[i] ^= 0x57; break;case 4: chars[i] ^= 0x23; break;}} return new String(chars).intern();}
    }
