/*
 * Carries a domain name and a DirectoryMonitor as an immutable management message. createOutgoing
 * gets a fresh id by firing a GetIdRequest on the given session. The public constructor takes an
 * id the caller already has, as StoreMonitorMsg$Assembler.restore does. accept passes the message
 * to a StoreMonitorMsg$Handler. getName and getParametersString read a two-entry string table
 * built once at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreMonitorMsg extends ManagerMsg {

    private final String domainName;
    private final DirectoryMonitor monitor;

    public static StoreMonitorMsg createOutgoing(Session conn, String domainName, DirectoryMonitor monitor) {
        GetIdRequest tmp = new GetIdRequest(conn);
        // The id comes from the session's GetIdRequest, not from the caller.
        return new StoreMonitorMsg(conn, tmp.fire().getId(), domainName, monitor);
    }

    public StoreMonitorMsg(Session conn, long id, String domainName, DirectoryMonitor monitor) {
        super(conn, id);
        
        // Both fields are checked before assignment, so getDomainName and getMonitor never return
        // null.
        Assert.notNull(domainName);
        this.domainName = domainName;
        
        Assert.notNull(monitor);
        this.monitor = monitor;
    }

    public String getDomainName() {
        return domainName;
    }

    public DirectoryMonitor getMonitor() {
        return monitor;
    }

    @Override
    public String getName() {
        // The name is the first table entry here, and the second entry is the parameters prefix.
        return encodedStrings[0];
    }

    @Override
    public String getParametersString() {
        // The second entry is followed by the id; for example, id 3 gives that entry plus "3".
        return encodedStrings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StoreMonitorMsg$Handler) handler).handle(this);
    }
    
    private final static String[] encodedStrings = new String[] {
        decode(prepareKey("")),
        decode(prepareKey("")),
    };
    
    private static char[] prepareKey(String str) {
        char[] chars = str.toCharArray();
        // Input with two or more characters is returned as is; shorter input has its first
        // character XORed with 0x7d.
        if (chars.length < 2) chars[0] ^= 0x7d;
        return chars;
	}
	
	// XORs each char with a repeating five-value key
	@SuppressWarnings("cast")
	private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // For example, index 5 gives 5 % 5 = 0, so that character is XORed with 21.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 21 : i % 5 == 1 ? 41 : i % 5 == 2 ? 23 : i % 5 == 3 ? 102 : 125));
        }
        return new String(chars).intern();
	}
}
