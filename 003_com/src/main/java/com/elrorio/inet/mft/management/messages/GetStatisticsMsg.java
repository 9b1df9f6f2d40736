package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetStatisticsMsg extends ManagerMsg {

    private final String domainName;

    public static GetStatisticsMsg createOutgoing(Session connection, String domainName) {
        return new GetStatisticsMsg(
                connection,
                new GetIdRequest(connection).fire().getId(),
                domainName);
    }

    public GetStatisticsMsg(Session connection, long id, String domainName) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        return labels[0] + id;
    }

    @Override
    protected void accept(EventHandler h) {
        ((GetStatisticsMsg$Handler) h).handle(this);
    }

    private static final String[] labels = {
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))};

    private static char[] prepareChars(String str) {
        char[] arr = str.toCharArray();
        if(arr.length < 2) {
            arr[0] ^= 'N';
        }
        return arr;
    }

    // XORs each char with a repeating five-value key.
    private static String decodeString(char[] arr) {
        for(int i = 0, len = arr.length; i<len; i++) {
            switch (i%5) {
                case 0:
                    arr[i] ^= 'M';
                    break;
                case 1:
                    arr[i] ^= '\u0002';
                    break;
                case 2:
                    arr[i] ^= 'O';
                    break;
                case 3:
                    arr[i] ^= 'I';
                    break;
                default:
                    arr[i] ^= 'N';
                    break;
            }
        }
        return new String(arr).intern();
    }

}
