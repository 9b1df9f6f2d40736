package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

/**
 * Represents the online status of an account.
 *
 */
@SuppressObfuscation
public class AccountStatus {

    private final String  accountName;
    private final boolean online;

    //<editor-fold desc="Static Initializers">

    private static final String[] labels;

    static {
        labels = new String[]{
            decode(prepare("")),
            decode(prepare(""))
        };
    }

    //</editor-fold>

    /**
     * Creates a new AccountStatus instance.
     * 
     * @param accountName
     * @param online
     */
    public AccountStatus(String accountName, boolean online) {
        Assert.notNull(accountName);

        this.accountName = accountName;
        this.online = online;
    }

    /**
     * Get the accountName value for this instance.
     * 
     * @return Name of the account.
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * Get the online value for this instance.
     * 
     * @return Online status
     */
    public boolean isOnline() {
        return online;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[0])
                .append(accountName)
                .append('\'')
                .append(labels[1])
                .append(online)
                .append('}')
                .toString();
    }

    //<editor-fold desc="Obfuscation Helpers">

    private static char[] prepare(String message) {
        char[] buffer = message.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 83;
        }
        return buffer;
    }

    private static String decode(char[] chars) {
        char[] buffer = chars;
        int     i = 0;
        int     j = buffer.length;
        while (j > i) {
            // the target index is taken before the key lookup increments i
            buffer[i] ^= new int[]{119, 28, 40, 117, 83}[i++ % 5];
        }
        return new String(buffer).intern();
    }

    //</editor-fold>
}
