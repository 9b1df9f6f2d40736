package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StopDomainMsg
    extends ManagerMsg {

    private final String domainName;

    private static final String[] labels = {
        decode(toChars("")), decode(toChars(""))
    };

    public static StopDomainMsg createOutgoing(Session c, String domainName) {
        long id = new GetIdRequest(c).fire().getId();
        return new StopDomainMsg(c, id, domainName);
    }

    public StopDomainMsg(Session c, long id, String domainName) {
        super(c, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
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
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decode(char[] chars) {
        int[] key = {47, 121, 47, 5, 60};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(StopDomainMsg event);
    }
}
