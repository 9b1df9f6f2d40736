package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreAccountMsg
    extends ManagerMsg {

    private final String domainName;
    private final Account account;

    private static final String[] labels = {
        decode(toChars("")), decode(toChars(""))
    };

    public static StoreAccountMsg createOutgoing(Session c, String domainName, Account account) {
        long id = new GetIdRequest(c).fire().getId();
        return new StoreAccountMsg(c, id, domainName, account);
    }

    public StoreAccountMsg(Session c, long id, String domainName, Account account) {
        super(c, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(account);
        this.account = account;
    }

    public String getDomainName() {
        return domainName;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        StringBuffer params = new StringBuffer();
        params.append(labels[0]).append(id);
        return params.toString();
    }


    @Override
    protected void accept(EventHandler eventHandler) {
        Handler h = (Handler)eventHandler;
        h.handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decode(char[] chars) {
        int[] key = {67, 101, 21, 48, 79};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(StoreAccountMsg event);
    }
}
