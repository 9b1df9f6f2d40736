/*
 * Holds a domain name and a new description, both checked with Assert.notNull at construction and
 * never changed afterwards. createOutgoing requests a fresh id from the session and then builds
 * the message, while the assembler's restore calls the constructor directly with an id it already
 * has. Handlers receive the message through accept.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetDomainParametersMsg extends ManagerMsg {

    public static SetDomainParametersMsg createOutgoing(Session session, String domainName, String newDescription) {
        // The id request is made before construction, so the id is already fixed when ManagerMsg's
        // constructor receives it.
        return new SetDomainParametersMsg(session, new GetIdRequest(session).fire().getId(), domainName, newDescription);
    }

    private final String domainName;
    private final String newDescription;

    public SetDomainParametersMsg(Session session, long id,                     // see .Assembler#restore()
                           String domainName, String newDescription) {
        super(session, id);
        Assert.notNull(domainName); this.domainName = domainName;
        Assert.notNull(newDescription); this.newDescription = newDescription;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getNewDescription() {
        return newDescription;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // With id 1203 the result is strings[1] immediately followed by "1203", with no separator
        // added here.
        return strings[1] + id;
    }

    /**
     * Dispatch relies on the handler being a SetDomainParametersMsg$Handler; any other
     * EventHandler causes a ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((SetDomainParametersMsg$Handler) eventHandler).handle(this);
    }

    private static final String strings[] = new String[] {
                decodeString(toCharKey("")),
                decodeString(toCharKey("")),
    };

    private static char[] toCharKey(String in) {char[] chars = in.toCharArray(); if (chars.length < 2) {chars[0] ^= 0x73;} return chars;}
    private static String decodeString(char[] chars) {final int n = chars.length; for (int i = 0; n > i; ++i) {switch (i % 5) {case 0: chars[i] ^= 0x47; break;case 1: chars[i] ^= 0x49; break;case 2: chars[i] ^= 0x19; break;case 3: chars[i] ^= 0x6d; break;case 4: chars[i] ^= 0x73; break;}} return new String(chars).intern();}
}
