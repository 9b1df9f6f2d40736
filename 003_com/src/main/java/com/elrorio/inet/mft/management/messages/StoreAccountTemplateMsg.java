/*
 * Carries a domain name and an AccountTemplate as an immutable management message. createOutgoing
 * takes a fresh id from a GetIdRequest on the session. The public constructor also rebuilds
 * messages whose id the caller already has. accept passes the message to a
 * StoreAccountTemplateMsg$Handler, and getName and getParametersString read from a string table
 * built at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreAccountTemplateMsg extends ManagerMsg {

    private final String domainName;
    private final AccountTemplate template;

    public static StoreAccountTemplateMsg createOutgoing(Session conn, String domainName, AccountTemplate template) {
        GetIdRequest tmp = new GetIdRequest(conn);
        // The id comes from firing a GetIdRequest on the same session, not from the caller.
        return new StoreAccountTemplateMsg(conn, tmp.fire().getId(), domainName, template);
    }

    public StoreAccountTemplateMsg(Session conn, long id, String domainName, AccountTemplate template) {
        super(conn, id);
        
        // Both fields are checked before assignment, so getDomainName and getTemplate never return
        // null.
        Assert.notNull(domainName);
        this.domainName = domainName;
        
        Assert.notNull(template);
        this.template = template;
    }

    public String getDomainName() {
        return domainName;
    }

    public AccountTemplate getTemplate() {
        return template;
    }

    @Override
    public String getName() {
        // The name is the second table entry; the first entry is used for the parameters prefix.
        return encodedStrings[1];
    }

    @Override
    public String getParametersString() {
        // Appends the numeric id to the first table entry; for example, id 17 gives that entry
        // followed by "17".
        return encodedStrings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StoreAccountTemplateMsg$Handler) handler).handle(this);
    }
    
    private final static String[] encodedStrings = new String[] {
        decode(prepareKey("")),
        decode(prepareKey("")),
    };
    
    private static char[] prepareKey(String str) {
        char[] chars = str.toCharArray();
        // Only input shorter than two characters is changed; 0x3f equals 63, which is also
        // decode's key value for positions 4, 9, 14 and so on.
        if (chars.length < 2) chars[0] ^= 0x3f;
        return chars;
	}
	
	// XORs each char with a repeating five-value key
	@SuppressWarnings("cast")
	private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // For example, index 8 gives 8 % 5 = 3, so that character is XORed with 106.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 46 : i % 5 == 1 ? 118 : i % 5 == 2 ? 7 : i % 5 == 3 ? 106 : 63));
        }
        return new String(chars).intern();
	}
}
