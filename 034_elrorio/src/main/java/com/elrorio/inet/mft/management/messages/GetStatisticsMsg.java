package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetStatisticsMsg extends ManagerMsg {

    private final String domainName;

    public static GetStatisticsMsg createOutgoing(Session session, String domainName) {
        long requestId = new GetIdRequest(session).fire().getId();
        return new GetStatisticsMsg(session, requestId, domainName);
    }

    public GetStatisticsMsg(Session session, long id, String domainName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    @Override
    public String getName() {
        return names[0];
    }

    @Override
    public String getParametersString() {
        return names[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((GetStatisticsMsg$Handler) handler).handle(this);
    }

    private static final String[] names = new String[] {decrypt(toXorChars("")), decrypt(toXorChars(""))};

    private static char[] toXorChars(String value) {
        char result[] = value.toCharArray();
        if (result.length >= 2)
            return result;
        else {
            result[0] = (char)(result[0] ^ 'b');
            return result;
        }
    }

    // XORs each char with a key chosen by its position modulo 5
    private static String decrypt(char value[]) {
        int i = 0;
        for (int j = value.length; j > i; i++)
            value[i] = (char)(value[i] ^ ((i % 5) != 0 ? (i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 'b' : '\017') : 'P') : 'u' : 'v'));

        return (new String(value)).intern();
    }
}
