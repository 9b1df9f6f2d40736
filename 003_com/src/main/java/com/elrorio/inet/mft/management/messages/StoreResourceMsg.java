/*
 * Carries a domain name and a ResourceDescriptor as an immutable management message.
 * createOutgoing gets a fresh id by firing a GetIdRequest on the session. The public constructor
 * takes an id already known, which is how StoreResourceMsg$Assembler.restore builds its result.
 * accept passes the message to a StoreResourceMsg$Handler. getName and getParametersString read a
 * two-entry string table built at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public class StoreResourceMsg extends ManagerMsg {

    private final String domainName;
    private final ResourceDescriptor descriptor;

    public static StoreResourceMsg createOutgoing(Session conn, String domainName, ResourceDescriptor descriptor) {
        GetIdRequest tmp = new GetIdRequest(conn);
        // The id comes from the session's GetIdRequest, not from the caller.
        return new StoreResourceMsg(conn, tmp.fire().getId(), domainName, descriptor);
    }

    public StoreResourceMsg(Session conn, long id, String domainName, ResourceDescriptor descriptor) {
        super(conn, id);
        // Both fields are checked before assignment, so getDomainName and getDescriptor never
        // return null.
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getDomainName() {
        return domainName;
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String getName() {
        // The name is the first table entry, and the second entry is the parameters prefix.
        return encodedStrings[0];
    }

    @Override
    public String getParametersString() {
        // The second entry is followed by the id; for example, id 9 gives that entry plus "9".
        return encodedStrings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StoreResourceMsg$Handler) handler).handle(this);
    }
    
    private final static String[] encodedStrings = new String[] {
        decode(prepareKey("")),
        decode(prepareKey("")),
    };
    
    private static char[] prepareKey(String str) {
        char[] chars = str.toCharArray();
        // Only input shorter than two characters has its first character XORed with 5; 5 is also
        // the key value decode uses at positions 4, 9 and so on.
        if (chars.length < 2) chars[0] ^= 5;
        return chars;
	}
	
	// XORs each char with a repeating five-value key
	@SuppressWarnings("cast")
	private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // For example, index 3 gives 3 % 5 = 3, so that character is XORed with 109.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 28 : i % 5 == 1 ? 66 : i % 5 == 2 ? 52 : i % 5 == 3 ? 109 : 5));
        }
        return new String(chars).intern();
	}
}
