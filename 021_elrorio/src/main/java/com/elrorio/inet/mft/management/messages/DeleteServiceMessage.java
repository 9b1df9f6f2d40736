/*
 * Carries a request to delete a service, naming its domain and its ServiceDescriptor, tied to a
 * Session and an id. Outgoing messages come from createOutgoing, which asks the session for a
 * fresh id first. Incoming ones are built by the assembler's restore with an id it already has.
 * The constructor goes through the setters, so both fields pass the same non-null check. Handlers
 * receive the message through accept, which dispatches to the nested Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteServiceMessage extends ManagerMsg {

    private String domainName;
    private ServiceDescriptor descriptor;

    /**
     * Fires a GetIdRequest on the session and uses the id it returns, so every outgoing message
     * has its id before construction.
     */
    public static DeleteServiceMessage createOutgoing(Session session, String domainName, ServiceDescriptor descriptor) {
        return new DeleteServiceMessage(session, new GetIdRequest(session).fire().getId(), domainName, descriptor);
    }

    public DeleteServiceMessage(Session session, long id, String domainName, ServiceDescriptor descriptor) {
        super(session, id);

        setDomainName(domainName);
        setDescriptor(descriptor);
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * These setters are public and the fields are not final. Routing the constructor through them
     * means one null check covers both construction and later changes.
     */
    public void setDomainName(String domainName) {
        Assert.notNull(domainName);

        this.domainName = domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);

        this.descriptor = descriptor;
    }

    public String getName() {
        return strings[3];
    }

    /**
     * Returns a fixed prefix followed by the numeric id, so id 42 gives the prefix plus "42".
     */
    public String getParametersString() {
        return strings[0] + id;
    }

    /**
     * Double dispatch: the handler passed in must implement Handler, otherwise the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    /**
     * Joins fixed pieces with the descriptor's own toString and then the superclass's toString, in
     * that order.
     */
    public String toString() {
        return strings[2] + descriptor + strings[1] + super.toString();
    }

    private static char[] toXorChars(String orig) {
        char chars[] = orig.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 16;
        }
        return chars;
    }

    /**
     * XORs each char in place with a five-entry key picked by position modulo 5, then interns the
     * result.
     */
    private static String decodeString(char[] xored) {
        for (int i = 0, max = xored.length; max > i; ++i) {
            xored[i] ^= new int[]{28, 41, 24, 35, 16}[i % 5];
        }
        return new String(xored).intern();
    }

    /**
     * Decoded once at class load. All four entries are used: index 3 by getName, 0 by
     * getParametersString, 2 and 1 by toString.
     */
    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};

    public interface Handler extends EventHandler {
        void handle(DeleteServiceMessage event);
    }
}
