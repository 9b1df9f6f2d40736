package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class StartDomainsMsg
    extends ManagerMsg {

    private static final String[] labels = {
        decode(toChars("")), decode(toChars(""))
    };

    public static StartDomainsMsg createOutgoing(Session c) {
        long id = new GetIdRequest(c).fire().getId();
        return new StartDomainsMsg(c, id);
    }

    public StartDomainsMsg(Session c, long id) {
        super(c, id);
    }

    @Override
    public String getName() {
        return labels[0];
    }


    @Override
    public String getParametersString() {
        StringBuffer text = new StringBuffer();
        text.append(labels[1]).append(id);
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
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decode(char[] chars) {
        int[] key = {19, 89, 89, 76, 53};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(StartDomainsMsg event);
    }
}
