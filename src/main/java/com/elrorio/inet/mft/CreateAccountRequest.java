package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class CreateAccountRequest implements Request<ThemeListRequestHandler> {

    private final String name;
    private AccountTemplate accountTemplate;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    public CreateAccountRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(ThemeListRequestHandler handler, EventContext context) throws RequestException {
        handler.handleRequest(this, context);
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

    public Account createAccount(String username, String password, char[] publicKey) {
        return accountTemplate.createAccount(username, password, publicKey);
    }

    @Override
    public String toString() {
        return strings[1]      + name          + '\''
            + strings[0]       + accountTemplate
            + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    // Strings are stored XOR-masked with a repeating five-value key and unmasked on class load.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
