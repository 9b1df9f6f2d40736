/*
 * Carries a domain name and a Report as an immutable management message. createOutgoing fires a
 * GetIdRequest on the session to get the message id. The public constructor accepts an id already
 * known to the caller, as on the restore path. accept passes the message to a
 * StoreReportMsg$Handler. getName and getParametersString return entries from a string table
 * decoded once at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreReportMsg extends ManagerMsg {

    private final String domainName;
    private final Report report;

    public static StoreReportMsg createOutgoing(Session conn, String domainName, Report report) {
        GetIdRequest tmp = new GetIdRequest(conn);
        // The id is requested from the session rather than chosen by the caller.
        return new StoreReportMsg(conn, tmp.fire().getId(), domainName, report);
    }

    public StoreReportMsg(Session conn, long id, String domainName, Report report) {
        super(conn, id);
        
        // Both fields are checked before assignment, so the getters never return null.
        Assert.notNull(domainName);
        this.domainName = domainName;
        
        Assert.notNull(report);
        this.report = report;
    }

    public String getDomainName() {
        return domainName;
    }

    public Report getReport() {
        return report;
    }

    @Override
    public String getName() {
        // The name is the second table entry, and the first entry is the parameters prefix.
        return encodedStrings[1];
    }

    @Override
    public String getParametersString() {
        // Appends the id to the first entry; for example, id 100 gives that entry followed by
        // "100".
        return encodedStrings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StoreReportMsg$Handler) handler).handle(this);
    }
    
    private final static String[] encodedStrings = new String[] {
        decode(prepareKey("")),
        decode(prepareKey("")),
    };
    
    private static char[] prepareKey(String str) {
        char[] chars = str.toCharArray();
        // Only input shorter than two characters changes; 0x36 equals 54, the key value decode
        // uses at positions 4, 9 and so on.
        if (chars.length < 2) chars[0] ^= 0x36;
        return chars;
	}
	
	// XORs each char with a repeating five-value key
	@SuppressWarnings("cast")
	private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // For example, index 1 gives 1 % 5 = 1, so that character is XORed with 8.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 84 : i % 5 == 1 ? 8 : i % 5 == 2 ? 43 : i % 5 == 3 ? 100 : 54));
        }
        return new String(chars).intern();
	}
}
