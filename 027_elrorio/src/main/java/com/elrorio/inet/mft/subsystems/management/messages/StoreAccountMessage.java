package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class StoreAccountMessage implements Message<StoreAccountMessage$Handler> {

    private String domainName;
    private Account account;

    public StoreAccountMessage(String domainName, Account account) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(account);
        this.account = account;
    }

    public StoreAccountMessage() {
    }

    @Override
    public void accept(StoreAccountMessage$Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Account getAccount() {
        return this.account;
    }

    public void setAccount(Account account) {
        Assert.notNull(account);
        this.account = account;
    }

    @Override
    public String toString() {
        return StoreAccountMessage.labels[1] + this.domainName + '\'' + StoreAccountMessage.labels[0] + this.account + '}';
    }

    private static final String[] labels;

    static {
        labels = new String[] {
                fromXorChars(toXorChars("")),   //  0
                fromXorChars(toXorChars(""))    //  1
        };
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x52);
        }
        return chars;
    }

    // XOR with a repeating five-character key
    private static String fromXorChars(char[] input) {
        for (int length = input.length, i = 0; length > i; ++i) input[i] = (char)(input[i]
            ^ "\u0062\u0012\u002a\u004f\u0052".charAt(i%5));
        return new String(input).intern();
    }


}
