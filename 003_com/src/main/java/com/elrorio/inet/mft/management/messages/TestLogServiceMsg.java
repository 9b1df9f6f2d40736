package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TestLogServiceMsg extends ManagerMsg {
    private final ServiceDescriptor descriptor;

    private static final String[] labels = new String[]{decode(decodeChars("")), decode(decodeChars(""))};

    public TestLogServiceMsg(Session conn, long id, ServiceDescriptor descriptor) {
        super(conn, id);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public static TestLogServiceMsg createOutgoing(Session connection, ServiceDescriptor descriptor) {
        return new TestLogServiceMsg(connection, new GetIdRequest(connection).fire().getId(), descriptor);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        return labels[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TestLogServiceMsg$Handler) handler).handle(this);
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'i';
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
                    key = 'E';
                    break;
                case 1:
                    key = '>';
                    break;
                case 2:
                    key = 'f';
                    break;
                case 3:
                    key = 'I';
                    break;
                default:
                    key = 'i';
            }

            result[index] = (char) (result[i] ^ key);
        }

        return new String(result).intern();
    }
}
