package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteGroupMsg extends ManagerMsg {

    private static final String[] strings = new String[]{ 
        decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };
    private final String domainName;
    private final String groupName;
    
    public static DeleteGroupMsg createOutgoing(Session session, String domainName, String groupName) {
        return new DeleteGroupMsg(session, new GetIdRequest(session).fire().getId(), domainName, groupName);
    }

    public DeleteGroupMsg(Session session, long id, String domainName, String groupName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(groupName);
        this.groupName = groupName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {    
        return strings[2] + id + strings[0] + domainName + strings[1] + groupName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Decoding of the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x34;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 40;
                    break;
                default:
                    mask = 52;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DeleteGroupMsg event);
    }
}
