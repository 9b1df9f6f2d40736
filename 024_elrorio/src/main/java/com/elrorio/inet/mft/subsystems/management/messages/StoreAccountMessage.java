package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class StoreAccountMessage implements Message<StoreAccountMessage.Handler> {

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
    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        Assert.notNull(account);
        this.account = account;
    }

    @Override
    public String toString() {
        return toStringLabels[0] +
               domainName +
               '\'' +
               toStringLabels[1] +
               account +
               '}';
    }

    private static final String[] toStringLabels = {unmask(toMaskedChars("")), unmask(toMaskedChars(""))};
    private static char[] toMaskedChars(String apply) {
        char[] chars = apply.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 46;
        return chars;
    }

    // XOR-decodes the masked label in place with a 5-character key
    private static String unmask(char[] cs) {
        for (int i = 0, l = cs.length; i < l; ++i)
            cs[i] ^= (char)"I\u001A4>.".charAt(i % 5);
        return new String(cs).intern();
    }


    public interface Handler extends Message.HandlerBase {
        void handle(StoreAccountMessage message, ManagementConnection connection);
    }

}
