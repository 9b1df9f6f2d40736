package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Preconditions;

public class PasswordClientAuthentication extends AbstractClientAuthentication {

    private static final String[] strings;

    // decodes the XOR-masked string constants
    static {
        String[] encoded = {"", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 97;
                        break;
                    case 3:
                        key = 51;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }

    private final String username;
    private final String password;

    public static PasswordClientAuthentication defaultAuthentication(String username, String password) {
        return new PasswordClientAuthentication(PasswordAuthenticationMessages.defaultMessages(), username, password);
    }

    public PasswordClientAuthentication(MessageCodec.Factory messageCodecFactory, String username, String password) {
        super(messageCodecFactory);

        Preconditions.checkNotNull((Object) username);
        this.username = username;

        Preconditions.checkNotNull((Object) password);
        this.password = password;
    }

    @Override
    public void applyTo(TransportConnection connection, String subMethods) throws Exception {
        init(connection);
        sendPasswordRequest(connection, subMethods);
    }

    @Override
    public String toString() {
        return strings[1] +
                username + '\'' +
                strings[3] + strings[2] + banner + '\'' +
                strings[0] + bannerLanguageTag + '\'' +
                '}';
    }

    @Override
    protected void init(TransportConnection connection) {
        super.init(connection);
        codecFactory.update(connection.session().messageCodec);
    }

    private void sendPasswordRequest(TransportConnection connection, String subMethods) throws Exception {
        connection.write(new SshMsgUserAuthRequestPassword(username, subMethods, password));

        assertSuccess(receive(connection));
    }
}
