/*
 * Carries a domain name and a Group as an immutable management message. createOutgoing obtains the
 * id from a GetIdRequest fired on the session. The public constructor also serves restore paths
 * that already know the id. accept passes the message to a StoreGroupMsg$Handler. getName and
 * getParametersString return entries from a string table decoded at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreGroupMsg extends ManagerMsg {

    private final String domainName;
    private final Group group;

    public static StoreGroupMsg createOutgoing(Session conn, String domainName, Group group) {
        GetIdRequest tmp = new GetIdRequest(conn);
        // The id is requested from the session through GetIdRequest rather than supplied by the
        // caller.
        return new StoreGroupMsg(conn, tmp.fire().getId(), domainName, group);
    }

    public StoreGroupMsg(Session conn, long id, String domainName, Group group) {
        super(conn, id);
        
        // Both fields are checked before assignment, so the getters never return null.
        Assert.notNull(domainName);
        this.domainName = domainName;
        
        Assert.notNull(group);
        this.group = group;
    }

    public String getDomainName() {
        return domainName;
    }

    public Group getGroup() {
        return group;
    }

    @Override
    public String getName() {
        // The name is the second table entry, and the first entry is the parameters prefix.
        return encodedStrings[1];
    }

    @Override
    public String getParametersString() {
        // Appends the numeric id to the first entry; for example, id 42 gives that entry followed
        // by "42".
        return encodedStrings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StoreGroupMsg$Handler) handler).handle(this);
    }
    
    private final static String[] encodedStrings = new String[] {
        decode(prepareKey("")),
        decode(prepareKey("")),
    };
    
    private static char[] prepareKey(String str) {
        char[] chars = str.toCharArray();
        // Only input shorter than two characters changes; 0x5a equals 90, which is also decode's
        // key value at positions 4, 9 and so on.
        if (chars.length < 2) chars[0] ^= 0x5a;
        return chars;
	}
	
	// XORs each char with a repeating five-value key
	@SuppressWarnings("cast")
	private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // For example, index 2 gives 2 % 5 = 2, so that character is XORed with 57.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 105 : i % 5 == 1 ? 51 : i % 5 == 2 ? 57 : i % 5 == 3 ? 123 : 90));
        }
        return new String(chars).intern();
	}
}
