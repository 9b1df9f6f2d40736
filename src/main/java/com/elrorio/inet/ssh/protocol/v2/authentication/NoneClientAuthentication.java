package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

public class NoneClientAuthentication extends AbstractClientAuthentication {

    public static NoneClientAuthentication defaultAuthentication(String username) {
        return new NoneClientAuthentication(PasswordAuthenticationMessages.defaultMessages(), username);
    }

    private final String username;

    public NoneClientAuthentication(MessageCodec.Factory codecFactory, String username) {
        super(codecFactory);
        Preconditions.requireNonNull((Object) username);
        this.username = username;
    }

    @Override
    protected void init(TransportConnection connection) {
        super.init(connection);
        codecFactory.update(connection.session().messageCodec);
    }

    @Override
    public void applyTo(TransportConnection connection, String serviceName) throws Exception {
        init(connection);
        sendRequest(connection, serviceName);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(labels[2]).append(username).append('\'').append(labels[0]).append(banner).append('\'').append(labels[1]).append(bannerLanguageTag).append('\'').append('}').toString();
    }

    private static final String[] labels;

    // Decodes the packed label table
    static {
        String str = "";
        String[] dest = new String[3];
        int i = 0;
        int length = str.length();
        char count = '\n';
        int offset = -1;
        while (true) {
            offset++;
            dest[i++] = decode(0x26, toXorChars(str.substring(offset, offset + count)));
            if ((offset += count) >= length) {
                break;
            }
            count = str.charAt(offset);
        }
        labels = dest;
    }

    private void sendRequest(TransportConnection connection, String serviceName) throws Exception {
        connection.write(new SshMsgUserAuthRequestNone(username, serviceName));

        assertSuccess(receive(connection));
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0x0] = (char) (((int) chars[0x0]) ^ 0x3f);
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        char[] buffer = chars;
        for (int index = 0, mask = index, seed = key, length = buffer.length; length > index; index++) {
            switch (index % 0x7) {
                case 0: {
                    mask = 0x77;
                    break;
                }
                case 1: {
                    mask = 0x21;
                    break;
                }
                case 2: {
                    mask = 0x55;
                    break;
                }
                case 3: {
                    mask = 0x62;
                    break;
                }
                case 4: {
                    mask = 0x6a;
                    break;
                }
                case 5: {
                    mask = 0x33;
                    break;
                }
                default: {
                    mask = 0x3f;
                }
                break;
            }
            buffer[index] = (char) (((int) buffer[index]) ^ mask ^ seed);
        }
        return new String(buffer).intern();
    }
}
