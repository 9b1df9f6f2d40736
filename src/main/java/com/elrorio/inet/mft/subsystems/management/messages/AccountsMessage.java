/*
 * Carries an array of Account values as a management message, handed through accept to its nested
 * Handler with the ManagementConnection. The constructor and the setter both check for null, and
 * the no-argument form uses an empty array, so accounts is non-null after construction. toString
 * lists the accounts between a fixed prefix and '}'.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class AccountsMessage implements Message<AccountsMessage.Handler> {
    private Account[] accounts;

    public AccountsMessage(Account[] accounts) {
        Assert.notNull(accounts);
        this.accounts = accounts;
    }

    /**
     * Starts with an empty array rather than null.
     */
    public AccountsMessage() {
        this(new Account[0]);
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * Returns the stored array itself; changes to its elements are seen by every holder of this
     * message.
     */
    public Account[] getAccounts() {
        return accounts;
    }

    public void setAccounts(Account[] accounts) {
        Assert.notNull(accounts);
        this.accounts = accounts;
    }

    private static final String accountsPrefix = xorDecode(xorChars(""));
    @Override
    public String toString() {
        // Arrays.toString uses each Account's own toString, so three accounts print as "[a, b,
        // c]".
        return accountsPrefix + Arrays.toString(accounts) + '}';
    }

    private static char[] xorChars(String chars) {
        char[] arr = chars.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= '\'';
        }
        return arr;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, tmp, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    tmp = 'M';
                    break;
                case 1:
                    tmp = '#';
                    break;
                case 2:
                    tmp = 'g';
                    break;
                case 3:
                    tmp = 'p';
                    break;
                default:
                    tmp = '\'';
            }
            chars[i] = (char)(chars[i] ^ tmp);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        /**
         * The handler receives the message typed as AccountsMessage, so getAccounts needs no cast.
         */
        void handle(AccountsMessage message, ManagementConnection connection);
    }
}
