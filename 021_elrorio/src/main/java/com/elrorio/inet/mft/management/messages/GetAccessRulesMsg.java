/*
 * Requests the access rules of one domain, carried over a Session under an id. createOutgoing
 * takes the id from a GetIdRequest, while the assembler's restore passes in one it already has.
 * The domain name is final and checked non-null. accept delivers the message to the nested Handler
 * interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetAccessRulesMsg extends ManagerMsg {

    private final String domainName;

    /**
     * Fires a GetIdRequest on the session and uses the returned id.
     */
    public static GetAccessRulesMsg createOutgoing(Session session, String domainName) {
        return new GetAccessRulesMsg(session, new GetIdRequest(session).fire().getId(), domainName);
    }

    public GetAccessRulesMsg(Session session, long id, String domainName) {
        super(session, id);

        // Rejects a null name; an empty name is not checked here.
        Assert.notNull(domainName);

        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getName() {
        return strings[0];
    }

    /**
     * Returns the fixed prefix followed by the id, so id 5 gives the prefix plus "5".
     */
    public String getParametersString() {
        return strings[1] + id;
    }

    /**
     * Double dispatch into Handler.handle; a handler of another type makes the cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toXorChars(String orig) {
        char chars[] = orig.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 64;
        }
        return chars;
    }

    /**
     * XORs every char in place with one entry of a five-value key, chosen by position modulo 5,
     * then interns the result.
     */
    private static String decodeString(char[] xored) {
        for (int i = 0, max = xored.length; max > i; ++i) {
            xored[i] ^= new int[]{102, 25, 122, 81, 64}[i % 5];
        }
        return new String(xored).intern();
    }

    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};

    public interface Handler extends EventHandler {
        void handle(GetAccessRulesMsg event);
    }
}
