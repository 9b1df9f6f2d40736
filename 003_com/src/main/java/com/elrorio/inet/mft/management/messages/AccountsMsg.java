package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.util.Map;

public class AccountsMsg extends ManagerMsg {

    private final Account[] accounts;
    private final Map quotas;

    public AccountsMsg(Session connection, long id, Account[] accounts, Map quotas) {
        super(connection, id);

        Assert.notNull(accounts);
        this.accounts = accounts;

        Assert.notNull(quotas);
        this.quotas = quotas;
    }

    public Account[] getAccounts() {
        return accounts;
    }

    public Map getQuotas() {
        return quotas;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AccountsMsg$Handler) handler).handle(this);
    }

    private static final String[] strings = {decodeString(encodeChars("")), decodeString(encodeChars(""))};

    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 27;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int table[] = {45, 27, 118, 28, 27};
        for (int i = 0, n; i < (n = chars.length); i++) {
            chars[i] ^= table[i % table.length];
        }
        return new String(chars).intern();
    }
}
