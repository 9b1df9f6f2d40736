package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Preconditions;

public class NoneClientAuthentication extends AbstractClientAuthentication {

    private static final String[] strings;

    // decodes the XOR-masked string constants
    static {
        String[] encoded = {"", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 47;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }

    private final String username;

    public static NoneClientAuthentication defaultAuthentication(String username) {
        return new NoneClientAuthentication(PasswordAuthenticationMessages.defaultMessages(), username);
    }

    public NoneClientAuthentication(MessageCodec.Factory messageCodecFactory, String username) {
        super(messageCodecFactory);

        Preconditions.checkNotNull((Object) username);
        this.username = username;
    }

    @Override
    public void applyTo(TransportConnection connection, String subMethods) throws Exception {
        init(connection);
        sendNoneRequest(connection, subMethods);
    }

    @Override
    public String toString() {
        return strings[2] +
                username + '\'' +
                strings[1] + banner + '\'' +
                strings[0] + bannerLanguageTag + '\'' +
                '}';
    }

    @Override
    protected void init(TransportConnection connection) {
        super.init(connection);
        codecFactory.update(connection.session().messageCodec);
    }

    private void sendNoneRequest(TransportConnection connection, String subMethods) throws Exception {
        connection.write(new SshMsgUserAuthRequestNone(username, subMethods));

        assertSuccess(receive(connection));
    }
}
