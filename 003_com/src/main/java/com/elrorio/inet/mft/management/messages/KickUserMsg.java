package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class KickUserMsg extends ManagerMsg {

    private final String domainName;
    private final String accountName;
    private final boolean disableAccount;

    public static KickUserMsg createOutgoing(Session connection, String domainName, String accountName, boolean disableAccount) {
        return new KickUserMsg(
                connection,
                new GetIdRequest(connection).fire().getId(),
                domainName, accountName, disableAccount);
    }

    public KickUserMsg(Session connection, long id, String domainName, String accountName, boolean disableAccount) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountName);
        this.accountName = accountName;
        this.disableAccount = disableAccount;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getAccountName() {
        return accountName;
    }

    public boolean getDisableAccount() {
        return disableAccount;
    }

    @Override
    public String getName() {
        return labels[4];
    }

    @Override
    public String getParametersString() {
        return labels[3] + id
                + labels[1] + domainName
                + labels[0] + accountName
                + labels[2] + disableAccount;
    }

    @Override
    protected void accept(EventHandler h) {
        ((KickUserMsg$Handler) h).handle(this);
    }

    private static final String[] labels = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))};

    private static char[] prepareChars(String str) {
        char[] arr = str.toCharArray();
        if(arr.length < 2) {
            arr[0] ^= 'd';
        }
        return arr;
    }

    // XORs each char with a repeating five-value key.
    private static String decodeString(char[] arr) {
        for(int i = 0, len = arr.length; i<len; i++) {
            switch (i%5) {
                case 0:
                    arr[i] ^= '\u0001';
                    break;
                case 1:
                    arr[i] ^= ')';
                    break;
                case 2:
                    arr[i] ^= '8';
                    break;
                case 3:
                    arr[i] ^= 'W';
                    break;
                default:
                    arr[i] ^= 'd';
                    break;
            }
        }
        return new String(arr).intern();
    }

}
