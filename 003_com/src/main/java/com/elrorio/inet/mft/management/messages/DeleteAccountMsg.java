package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteAccountMsg extends ManagerMsg {

    private final String domainName;
    private final String accountName;

    public static DeleteAccountMsg createOutgoing(Session connection, String domainName, String accountName) {
        return new DeleteAccountMsg(connection, (new GetIdRequest(connection)).fire().getId(), domainName, accountName);
    }

    public DeleteAccountMsg(Session connection, long id, String domainName, String accountName) {
        super(connection, id);

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getAccountName() {
        return accountName;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[3] + id + strings[2] + domainName + strings[1] + accountName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DeleteAccountMsg$Handler) handler).handle(this);
    }

    private static final String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 74;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int table[] = {17, 96, 6, 116, 74};
        for (int i = 0, n; i < (n = chars.length); i++) {
            chars[i] ^= table[i % table.length];
        }
        return new String(chars).intern();
    }
}
