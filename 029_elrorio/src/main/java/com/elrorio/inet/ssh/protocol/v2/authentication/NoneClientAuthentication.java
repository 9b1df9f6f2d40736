package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Preconditions;

public class NoneClientAuthentication extends AbstractClientAuthentication {

    public static NoneClientAuthentication defaultAuthentication(String username) {
        return new NoneClientAuthentication(
                PasswordAuthenticationMessages.defaultMessages(), username);
    }

    private final String username;

    public NoneClientAuthentication(MessageCodec.Factory codecFactory, String username) {
        super(codecFactory);
        Preconditions.checkNotNull((Object) username);
        this.username = username;
    }


    @Override
    public void applyTo(TransportConnection connection, String serviceName) throws Exception {
        init(connection);
        sendNoneRequest(connection, serviceName);
    }


    @Override
    public String toString() {
        return labels[2] + username + '\'' +
                labels[0] + banner + '\'' +
                labels[1] + bannerLanguageTag + '\'' + '}';
    }

    private static final String[] labels;

    // decodes the length-prefixed, xor-masked string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\n';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (62 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }

    @Override
    protected void init(TransportConnection connection) {
        super.init(connection);
        codecFactory.update(connection.session().messageCodec);
    }

    private void sendNoneRequest(TransportConnection connection, String serviceName) throws Exception {
        connection.write(new SshMsgUserAuthRequestNone(username, serviceName));
        assertSuccess(receive(connection));
    }
}
