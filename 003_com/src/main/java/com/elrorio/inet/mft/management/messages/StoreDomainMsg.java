/*
 * Holds a single DomainDescriptor as an immutable management message. createOutgoing gets the
 * message id by firing a GetIdRequest on the given session, while the public constructor takes an
 * id the caller already has. accept passes the message to a StoreDomainMsg$Handler. getName and
 * getParametersString read a two-entry string table built once at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreDomainMsg extends ManagerMsg {

    private final DomainDescriptor descriptor;

    public static StoreDomainMsg createOutgoing(Session conn, DomainDescriptor descriptor) {
        GetIdRequest tmp = new GetIdRequest(conn);
        // The id comes from the session's GetIdRequest, so callers never choose it.
        return new StoreDomainMsg(conn, tmp.fire().getId(), descriptor);
    }

    public StoreDomainMsg(Session conn, long id, DomainDescriptor descriptor) {
        super(conn, id);
        // The descriptor is checked before assignment, so getDescriptor never returns null.
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public DomainDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String getName() {
        // The first table entry serves as the name here, unlike the messages that carry a domain
        // name.
        return encodedStrings[0];
    }

    @Override
    public String getParametersString() {
        // The second table entry is followed by the id; for example, id 5 gives that entry plus
        // "5".
        return encodedStrings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StoreDomainMsg$Handler) handler).handle(this);
    }
    
    private final static String[] encodedStrings = new String[] {
        decode(prepareKey("")),
        decode(prepareKey("")),
    };
    
    private static char[] prepareKey(String str) {
        char[] chars = str.toCharArray();
        // Input with two or more characters passes through; shorter input has its first character
        // XORed with 0x33.
        if (chars.length < 2) chars[0] ^= 0x33;
        return chars;
	}
	
	// XORs each char with a repeating five-value key
	@SuppressWarnings("cast")
	private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // For example, index 6 gives 6 % 5 = 1, so that character is XORed with 77, the same
            // value used at index 0.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 77 : i % 5 == 1 ? 77 : i % 5 == 2 ? 70 : i % 5 == 3 ? 83 : 51));
        }
        return new String(chars).intern();
	}
}
