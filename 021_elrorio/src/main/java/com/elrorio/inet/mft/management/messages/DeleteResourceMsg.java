package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteResourceMsg extends ManagerMsg {

    private static final String[] strings = new String[]{ 
        decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };

    private final String domainName;
    private final String resourceName;

    public static DeleteResourceMsg createOutgoing(Session session, String domainName, String resourceName) {
        return new DeleteResourceMsg(session, new GetIdRequest(session).fire().getId(), domainName, resourceName);
    }

    public DeleteResourceMsg(Session session, long id, String domainName, String resourceName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(resourceName);
        this.resourceName = resourceName;
    }

    public String getDomainName() {
        return domainName;
    }
    
    public String getResourceName() {
        return resourceName;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[1] + domainName + strings[3] + resourceName;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // Decoding of the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x4f;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 79;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DeleteResourceMsg event);
    }
}
