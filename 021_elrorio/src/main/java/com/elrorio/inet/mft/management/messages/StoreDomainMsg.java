/*
 * Represents one store request whose whole payload is a DomainDescriptor, with no separate domain
 * name, tied to a session and a ManagerMsg id. createOutgoing fires a GetIdRequest on the session
 * to get a new id. The assembler instead calls the constructor with an id it was given. The
 * descriptor must be non-null and is fixed once set. accept passes the message to a
 * StoreDomainMsg.Handler. Its name and parameter prefix come from two strings decoded at class
 * load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreDomainMsg extends ManagerMsg {

    private final DomainDescriptor descriptor;

    public static StoreDomainMsg createOutgoing(Session session, DomainDescriptor descriptor) {
        // The argument list is evaluated first, so a fresh id is requested even if the descriptor
        // then fails the null assertion.
        return new StoreDomainMsg(session, new GetIdRequest(session).fire().getId(), descriptor);
    }

    public StoreDomainMsg(Session session, long id, DomainDescriptor descriptor) {
        super(session, id);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public DomainDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String getName() {
        // Here index 0 is the name and index 1 is the parameter prefix, the reverse of the account
        // message classes.
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // The result is the second decoded string with the id appended; an id of 42 yields that
        // prefix followed by 42.
        return strings[1] + id;
    }

    /**
     * The handler must implement StoreDomainMsg.Handler, or the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")) };

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String xoredString) {
        char[] chars = xoredString.toCharArray();
        if(chars.length < 2) {
            // A lone character is XOR-ed with 1 here and with 61 at index 0 in decodeString.
            chars[0] = (char) (chars[0] ^ 1);
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decodeString(char[] chars) {
        for (int i=0, n=chars.length; i<n; i++) {
            int key;
            // Position modulo 5 picks the key: index 4 gets the default 1, and index 9 (9 % 5 = 4)
            // gets 1 too.
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] ^= key;
        }
        // Interning makes equal decoded strings resolve to the same pooled instance.
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(StoreDomainMsg event);
    }
}
