/*
 * Names one account within one domain as a management message, passed through accept to its nested
 * Handler with the ManagementConnection. Both names are checked for null in the constructor and in
 * each setter, and the no-argument form sets both to empty strings. toString puts the domain first
 * and the account second, each followed by a closing quote, using two fixed labels.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteAccountMessage implements Message<DeleteAccountMessage.Handler> {
    private String domainName;
    private String accountName;

    /**
     * Both arguments must be non-null; nothing checks for empty strings, so "" is accepted for
     * either name.
     */
    public DeleteAccountMessage(String domainName, String accountName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    public DeleteAccountMessage() {
        this("", "");
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    /**
     * Built once when the class initialises; index 1 is printed before the domain and index 0
     * before the account.
     */
    private static final String[] accountLabels = new String[] {
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };
    @Override
    public String toString() {
        // For domain "d" and account "a" this gives accountLabels[1] + "d'" + accountLabels[0] +
        // "a'}".
        return accountLabels[1] + domainName + '\'' +  accountLabels[0] + accountName + '\'' + '}';
    }

    private static char[] xorChars(String chars) {
        char[] arr = chars.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 'W';
        }
        return arr;
    }

    /**
     * XORs each char with one of this class's five keys, chosen by index modulo 5, then interns
     * the result.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, tmp, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    tmp = '%';
                    break;
                case 1:
                    tmp = 'p';
                    break;
                case 2:
                    tmp = 'Y';
                    break;
                case 3:
                    tmp = '1';
                    break;
                default:
                    tmp = 'W';
            }
            chars[i] = (char)(chars[i] ^ tmp);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteAccountMessage message, ManagementConnection connection);
    }
}
