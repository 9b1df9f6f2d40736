/*
 * Carries a single FailoverServiceConfiguration over a Session under an id. Outgoing messages get
 * their id from a GetIdRequest through createOutgoing, and incoming ones are built by the
 * assembler's restore with an id it already has. The configuration is final and checked non-null.
 * Handlers are reached through accept and the nested Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class FailoverServiceConfigurationMsg extends ManagerMsg {

    private final FailoverServiceConfiguration configuration;

    /**
     * Asks the session for a new id by firing a GetIdRequest, then passes that id to the
     * constructor.
     */
    public static FailoverServiceConfigurationMsg createOutgoing(Session session, FailoverServiceConfiguration configuration) {
        return new FailoverServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId(), configuration);
    }

    public FailoverServiceConfigurationMsg(Session session, long id, FailoverServiceConfiguration configuration) {
        super(session, id);

        // The null check happens after super(session, id), so the base state is set before a null
        // configuration is rejected.
        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }

    public String getName() {
        return strings[0];
    }

    /**
     * Returns the fixed prefix followed by the id.
     */
    public String getParametersString() {
        return strings[1] + id;
    }

    /**
     * The cast demands a Handler; other handler types throw ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toXorChars(String orig) {
        char chars[] = orig.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 35;
        }
        return chars;
    }

    /**
     * XORs each char in place with a five-value key indexed by position modulo 5, then interns the
     * resulting string.
     */
    private static String decodeString(char[] xored) {
        for (int i = 0, max = xored.length; max > i; ++i) {
            xored[i] ^= new int[]{25, 9, 19, 91, 35}[i % 5];
        }
        return new String(xored).intern();
    }

    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};

    public interface Handler extends EventHandler {
        void handle(FailoverServiceConfigurationMsg event);
    }
}
