/*
 * Carries a domain name and a ServiceDescriptor as a management message, both checked with
 * Assert.notNull and then fixed for the life of the object. New messages for sending come from
 * createOutgoing, which asks the session for an id first. Received ones are rebuilt by the
 * assembler's restore, which calls the public constructor directly. Handlers receive the message
 * through accept.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetDatastoreServiceMsg extends ManagerMsg {

    public static SetDatastoreServiceMsg createOutgoing(Session session, String domainName, ServiceDescriptor descriptor) {
        // A GetIdRequest is fired on the session, and its getId result becomes this message's id
        // before the constructor runs.
        return new SetDatastoreServiceMsg(session, new GetIdRequest(session).fire().getId(), domainName, descriptor);
    }

    private final String domainName;
    private final ServiceDescriptor descriptor;

    public SetDatastoreServiceMsg(Session session, long id,                     // see .Assembler#restore()
                                       String domainName, ServiceDescriptor descriptor) {
        super(session, id);
        Assert.notNull(domainName); this.domainName = domainName;
        Assert.notNull(descriptor); this.descriptor = descriptor;
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // With id 15 the result is strings[1] immediately followed by "15".
        return strings[1] + id;
    }

    /**
     * The cast ties this message to SetDatastoreServiceMsg$Handler, and any other EventHandler
     * throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((SetDatastoreServiceMsg$Handler) eventHandler).handle(this);
    }

    private static final String strings[] = new String[] {
            decodeString(toCharKey("")),
            decodeString(toCharKey("")),
    };

    private static char[] toCharKey(String in) {char[] chars = in.toCharArray(); if (chars.length < 2) {chars[0] ^= 0x1f;} return chars;}
    private static String decodeString(char[] chars) {final int n = chars.length; for (int i = 0; n > i; ++i) {switch (i % 5) {case 0: chars[i] ^= 0x16; break;case 1: chars[i] ^= 0x12; break;case 2: chars[i] ^= 0x18; break;case 3: chars[i] ^= 0x4f; break;case 4: chars[i] ^= 0x1f; break;}} return new String(chars).intern();}
}
