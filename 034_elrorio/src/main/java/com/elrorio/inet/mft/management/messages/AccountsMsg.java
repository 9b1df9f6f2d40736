/*
 * Carries an array of accounts together with a quota map as one manager message for a session and
 * id, and routes itself to an AccountsMsg$Handler through accept. Its display strings come from a
 * static table built once at class load by toXorChars and decode. getName uses the second entry,
 * and getParametersString prefixes the id with the first.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.util.Map;

public class AccountsMsg extends ManagerMsg {

    private final Account[] accounts;
    /**
     * Raw Map kept as given; the getter returns the same instance, so changes by a caller are seen
     * by every later reader of this message.
     */
    private final Map quotas;
    private static final String[] strings;

    static {
        strings = new String[]{
                decode(toXorChars("")),
                decode(toXorChars(""))
        };
    }

    /**
     * Both arguments go through Assert.notNull before assignment, and the accounts check runs
     * first.
     */
    public AccountsMsg(Session session, long id, Account[] accounts, Map quotas) {
        super(session, id);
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

    /**
     * Appends the numeric id to strings[0]; for id 12 the result is strings[0] followed by "12".
     */
    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((AccountsMsg$Handler) eventHandler).handle(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // strings shorter than two characters get an extra XOR on their first character
        if (chars.length < 2) {
            chars[0] ^= 0x6C;
        }
        return chars;
    }

    /**
     * XORs character i with KEY[i % 5], changing the passed array in place, and returns the
     * interned String built from it.
     */
    private static String decode(final char[] encrypted) {
        // XOR with a repeating five-character key
        final char[] KEY = new char[]{'N', '/', '`', '1', 'l'};

        char[] decrypted = encrypted;
        for (int i = 0, length = decrypted.length; i < length; i++) {
            decrypted[i] ^= KEY[i % KEY.length];
        }

        return new String(decrypted).intern();
    }

}
