package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteResourceMsg extends ManagerMsg {

    private final String domainName;

    private final String resourceName;

    public static DeleteResourceMsg createOutgoing(ManagerConnection connection, String domainName, String resourceName) {
        return new DeleteResourceMsg(
            connection,
            new GetIdRequest(connection).fire().getId(),
            domainName,
            resourceName);
    }

    public DeleteResourceMsg(ManagerConnection connection, long id, String domainName, String resourceName) {
        super(connection, id);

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
        return labels[3];
    }

    @Override
    public String getParametersString() {
        return labels[0]
            + id
            + labels[1]
            + domainName
            + labels[2]
            + resourceName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DeleteResourceMsg$Handler)handler).handle(this);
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
            chars[0] ^= 0x35;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
            case 0:
                mask = 0x2e;
                break;
            case 1:
                mask = 93;
                break;
            case 2:
                mask = 14;
                break;
            case 3:
                mask = 0x61;
                break;
            default:
                mask = 0x35;
            }
            ch ^= mask;
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
