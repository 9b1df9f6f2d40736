package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteGroupMsg extends ManagerMsg {

    private final String domainName;

    private final String groupName;

    public static DeleteGroupMsg createOutgoing(ManagerConnection connection, String domainName, String groupName) {
        return new DeleteGroupMsg(
            connection,
            new GetIdRequest(connection).fire().getId(),
            domainName,
            groupName);
    }

    public DeleteGroupMsg(ManagerConnection connection, long id, String domainName, String groupName) {
        super(connection, id);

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
        return labels[3];
    }

    @Override
    public String getParametersString() {
        return labels[2]
            + id
            + labels[1]
            + domainName
            + labels[0]
            + groupName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DeleteGroupMsg$Handler)handler).handle(this);
    }

    private static final String[] labels = {
        decodeString(toCharsWithMask("")),
        decodeString(toCharsWithMask("")),
        decodeString(toCharsWithMask("")),
        decodeString(toCharsWithMask("")),
    };

    private static char[] toCharsWithMask(String anInput) {
        char[] chars = anInput.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
            case 0:
                mask = 10;
                break;
            case 1:
                mask = 34;
                break;
            case 2:
                mask = 123;
                break;
            case 3:
                mask = 67;
                break;
            default:
                mask = 3;
            }
            ch ^= mask;
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
