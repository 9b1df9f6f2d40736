/*
 * Message that carries a domain name, an account name and a disable-account flag. createOutgoing
 * takes a fresh id from a GetIdRequest on the session. The constructor takes a known id and
 * rejects null names through Assert.notNull; the flag is a primitive and needs no check.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class KickUserMsg extends ManagerMsg {

    private final String domainName;
    private final String accountName;
    private final boolean disableAccount;
    /**
     * Index 0 is the name; indexes 1 to 4 are labels that getParametersString interleaves with the
     * field values.
     */
    private static final String[] strings = new String[]{decodeString(decodeChars("")),
    		decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars(""))};

    public static KickUserMsg createOutgoing(Session owner, String domainName, String accountName, boolean disableAccount) {
        return new KickUserMsg(owner, new GetIdRequest(owner).fire().getId(), domainName, accountName, disableAccount);
    }

    public KickUserMsg(Session owner, long id, String domainName, String accountName, boolean disableAccount) {
        super(owner, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountName);
        this.accountName = accountName;
        this.disableAccount = disableAccount;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getAccountName() {
        return accountName;
    }

    public boolean getDisableAccount() {
        return disableAccount;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Labels come in the order 3, 2, 4, 1. For id 42, domain corp, account bob and false, the
        // result is label 3, 42, label 2, corp, label 4, bob, label 1, false.
        return strings[3]+id+strings[2]+domainName+strings[4]+accountName+strings[1]+disableAccount;
    }

    /**
     * The handler must implement KickUserMsg.Handler, or the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length >= 2) {
			return c;
		}
		c[0] ^= 0x23;
		return c;
	}

	private static String decodeString(char[] c) {
		int i, j;
		char k;
		for (i = 0, j = c.length; j>i; ++i) {
			k = c[i];
			switch (i%5) {
				case 0: k ^= 0x62;
					break;
				case 1: k ^= 0x1b;
					break;
				case 2: k ^= 0x7d;
					break;
				case 3: k ^= 0x11;
					break;
				default: k ^= 0x23;
			}
			c[i] = k;
		}
		return new String(c).intern();
	}

    public interface Handler extends EventHandler {
        void handle(KickUserMsg event);
    }
}
