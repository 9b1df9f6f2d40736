package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class HeartBeatMsg extends ManagerMsg {

    public static HeartBeatMsg createOutgoing(Session session) {
        long requestId = new GetIdRequest(session).fire().getId();
        return new HeartBeatMsg(session, requestId);
    }

    public HeartBeatMsg(Session session, long id) {
        super(session, id);
    }

    @Override
    public String getName() {
        return names[1];
    }

    @Override
    public String getParametersString() {
        return names[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((HeartBeatMsg$Handler) handler).handle(this);
    }

    private static final String[] names = new String[] {decrypt(toXorChars("")), decrypt(toXorChars(""))};

    private static char[] toXorChars(String value) {
        char result[] = value.toCharArray();
        if (result.length >= 2)
            return result;
        else {
            result[0] = (char)(result[0] ^ 'u');
            return result;
        }
    }

    // XORs each char with a key chosen by its position modulo 5
    private static String decrypt(char value[]) {
        int i = 0;
        for (int j = value.length; j > i; i++)
            value[i] = (char)(value[i] ^ ((i % 5) != 0 ? (i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 'u' : '\030') : '\035') : 'O' : 'U'));

        return (new String(value)).intern();
    }
}
