package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Request to delete a group.
 */
public class DeleteGroupMsg extends ManagerMsg {

    private final String domainName;
    private final String groupName;

    public static DeleteGroupMsg createOutgoing(Session connection, String domainName, String groupName) {
        long id = (new GetIdRequest(connection)).fire().getId();
        return new DeleteGroupMsg(connection, id, domainName, groupName);
    }

    public DeleteGroupMsg(Session connection, long requestId, String domainName, String groupName) {
        super(connection, requestId);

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
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return new StringBuilder().append(strings[1]).append(id).append(strings[3]).append(domainName).append(strings[2]).append(groupName).toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Single-character strings are pre-masked with an extra key
    private static char[] toCharKey(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 7;
        }
        return cs;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 3;
                    break;
                default:
                    mask = 7;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

    private static final String[] strings = new String[]{
        DeleteGroupMsg.decodeString(DeleteGroupMsg.toCharKey("")), DeleteGroupMsg.decodeString(DeleteGroupMsg.toCharKey("")), DeleteGroupMsg.decodeString(DeleteGroupMsg.toCharKey("")), DeleteGroupMsg.decodeString(DeleteGroupMsg.toCharKey(""))
    };

    

    public interface Handler extends EventHandler {
        void handle(DeleteGroupMsg event);
    }
}
