/*
 * Asks for an authentication service, given as a service descriptor, to be set for a named domain.
 * createOutgoing gets a new id by firing a GetIdRequest on the session and then calls the public
 * constructor. The assembler calls the constructor with an id it has already read. The domain name
 * and descriptor are both checked with Assert.notNull and held in final fields. The message name
 * and parameter text come from a static table built once at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetAuthenticationServiceMsg extends ManagerMsg {
    private final String domainName;
    private final ServiceDescriptor descriptor;

    public static SetAuthenticationServiceMsg createOutgoing(Session connection, String domainName,
                                                             ServiceDescriptor descriptor) {
        // GetIdRequest is built on the same session the message will use, so the id belongs to
        // that connection.
        return new SetAuthenticationServiceMsg(connection, new GetIdRequest(connection).fire().getId(), domainName, descriptor);
    }

    /**
     * The constructor is called in two ways: directly with a known id, or through createOutgoing.
     */
    public SetAuthenticationServiceMsg(Session connection, long id, String domainName,
                                       ServiceDescriptor descriptor) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(descriptor);
        // The descriptor is kept as the same reference that was passed in.
        this.descriptor = descriptor;
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String getName() {
        // The first table entry is used as the name.
        return literals[0];
    }

    @Override
    public String getParametersString() {
        // The id is appended to the second entry, so an id of 7 ends the text with "7".
        return literals[1] + id;
    }

    /**
     * Visitor-style dispatch: the handler must implement this message's handler interface, or the
     * cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((SetAuthenticationServiceMsg$Handler) handler).handle(this);
    }

    private static final String[] literals;

    static {
        // Both entries are decoded in the static initializer, so they exist before any instance is
        // created.
        literals = new String[]{
            decode(prepareChars("")),
            decode(prepareChars(""))
        };
    }

    /**
     * The extra XOR with 0x79 applies only when the input has fewer than two characters.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        //noinspection ImplicitNumericConversion
        if (chars.length < 2) chars[0] ^= 0x79;
        return chars;
    }

    private static String decode(char[] chars) {
        // Position modulo 5 selects the key. Position 5, for example, reuses 0x36.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:  chars[i] ^= 0x36; break;
                case 1:  chars[i] ^= 0x3f; break;
                case 2:  chars[i] ^= 0x01; break;
                case 3:  chars[i] ^= 0x3d; break;
                case 4:  chars[i] ^= 0x79; break;
            }
        }
        // Interned for a shared canonical instance.
        return new String(chars).intern();
    }
}
