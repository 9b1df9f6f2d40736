package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TestAuthenticationServiceMsg extends ManagerMsg {
    private final ServiceDescriptor descriptor;
    private final String login;
    private final String password;

    private static final String[] labels = new String[]{decode(decodeChars("")), decode(decodeChars(""))};

    public TestAuthenticationServiceMsg(Session conn, long id, ServiceDescriptor descriptor, String login, String password) {
        super(conn, id);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        Assert.notNull(login);
        this.login = login;
        Assert.notNull(password);
        this.password = password;
    }

    public static TestAuthenticationServiceMsg createOutgoing(Session connection, ServiceDescriptor descriptor, String login, String password) {
        return new TestAuthenticationServiceMsg(connection, new GetIdRequest(connection).fire().getId(), descriptor, login, password);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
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
        ((TestAuthenticationServiceMsg$Handler) handler).handle(this);
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ';';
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
                    key = 'k';
                    break;
                case 1:
                    key = 'h';
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = ';';
            }

            result[index] = (char) (result[i] ^ key);
        }

        return new String(result).intern();
    }
}
