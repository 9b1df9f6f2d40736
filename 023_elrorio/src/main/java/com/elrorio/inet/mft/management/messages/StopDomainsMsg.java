package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class StopDomainsMsg
    extends ManagerMsg {

    private static final String[] labels = {
        decode(toChars("")), decode(toChars(""))
    };

    public static StopDomainsMsg createOutgoing(Session c) {
        long id = new GetIdRequest(c).fire().getId();
        return new StopDomainsMsg(c, id);
    }

    public StopDomainsMsg(Session c, long id) {
        super(c, id);
    }

    @Override
    public String getName() {
        return labels[1];
    }


    @Override
    public String getParametersString() {
        StringBuffer text = new StringBuffer();
        text.append(labels[0]).append(id);
        return text.toString();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        Handler h = (Handler)eventHandler;
        h.handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decode(char[] chars) {
        int[] key = {24, 120, 90, 29, 91};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(StopDomainsMsg event);
    }
}
