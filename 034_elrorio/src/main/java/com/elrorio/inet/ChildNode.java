package com.elrorio.inet;

import com.elrorio.inet.client.NodeBase;
import com.elrorio.inet.client.RenameException;
import com.elrorio.inet.file.FileNode;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
 * Represents a client/server node that can have a parent
 * node.
 */
public class ChildNode extends NodeBase {
    private static final String invalidTypeMessage =
            decodeString(decodeChars(""));

    public ChildNode(String name, ProtocolClient protocolConnection) {
        super(name, protocolConnection);
    }

    public ChildNode(ChildNode parent, String name, ProtocolClient protocolConnection) {
        super(parent, name, protocolConnection);
    }

    protected ChildNode(
            ChildNode parent, String name, ConnectionState connectionState, ProtocolClient connection)
    {
        super(parent, name, connectionState, connection);
    }

    @Override
    public void rename(FileNode newNode) throws RenameException {
        boolean checkFlag = ProtocolClient.checkFlag;
        Assert.notNull(newNode);
        Assert.isTrue(newNode instanceof NodeBase, invalidTypeMessage);

        String newName = newNode.getName();

        ((ProtocolClient) client).rename(name, newName);
        name = newName;
        if (checkFlag) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
    }
    private static char[] decodeChars(final String k) {
        final char[] c = k.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x78;
        }
        return c;
    }

    private static String decodeString(final char[] c) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (char) switch (i % 5) {
                case 0 -> 73;
                case 1 -> 45;
                case 2 -> 114;
                case 3 -> 89;
                default -> 120;
            };
        }
        return new String(c).intern();
    }
}
