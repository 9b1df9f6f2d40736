package com.elrorio.inet.transfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class AccountTemplateRequest implements Request<AccountTemplateEventHandler> {

    private final String name;
    private AccountTemplate accountTemplate;
    private static final String[] labels = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public AccountTemplateRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(AccountTemplateEventHandler handler, EventContext context) throws RequestException {
        handler.handleEvent(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public AccountTemplate getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(AccountTemplate accountTemplate) {
        Assert.notNull(accountTemplate);
        this.accountTemplate = accountTemplate;
    }

    public Account createAccount(String login, String groupName, char[] passwd) {
        return accountTemplate.createAccount(login, groupName, passwd);
    }

    @Override
    public String toString() {
        return labels[0] + name + '\'' +
                labels[1] + accountTemplate +
                '}';
    }

 // Decodes the obfuscated label strings.
 private static char[] decodeChars(String encoded) {		char[] encodedChars = encoded.toCharArray();		if (encodedChars.length < 2)		{		encodedChars[0] ^= 'v';				}return encodedChars;}
	private static String decodeString(char[] encodedChars) {		int[] keys = {15, 127, 79, 11, 118};		for (int i = 0, max = encodedChars.length; i < max; i++)		{		encodedChars[i] = (char)(encodedChars[i] ^ keys[i % 5]);		}		return new String(encodedChars).intern();		}

}
