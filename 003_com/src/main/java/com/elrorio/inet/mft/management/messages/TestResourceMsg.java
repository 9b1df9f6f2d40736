package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public class TestResourceMsg extends ManagerMsg {
    private final ResourceDescriptor descriptor;

    private static final String[] labels = new String[]{decode(decodeChars("")), decode(decodeChars(""))};

    public TestResourceMsg(Session conn, long id, ResourceDescriptor descriptor) {
        super(conn, id);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public static TestResourceMsg createOutgoing(Session connection, ResourceDescriptor descriptor) {
        return new TestResourceMsg(connection, new GetIdRequest(connection).fire().getId(), descriptor);
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        return labels[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TestResourceMsg$Handler) handler).handle(this);
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 25;
        }

        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int i = 0; (length = length) > i; ++i) {
            int index = i;

            char key;
            switch (i % 5) {
                case 0:
                    key = 'Z';
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = '_';
                    break;
                default:
                    key = 25;
            }

            result[index] = (char) (result[i] ^ key);
        }

        return new String(result).intern();
    }
}
