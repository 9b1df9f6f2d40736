package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

public class PasswordClientAuthentication extends AbstractClientAuthentication {

    public static PasswordClientAuthentication defaultAuthentication(String username, String password) {
        return new PasswordClientAuthentication(PasswordAuthenticationMessages.defaultMessages(), username, password);
    }

    private String username;
    private String password;

    public PasswordClientAuthentication(MessageCodec.Factory codecFactory, String username, String password) {
        super(codecFactory);
        Preconditions.requireNonNull((Object) username);
        this.username = username;
        Preconditions.requireNonNull((Object) password);
        this.password = password;
    }

    public void updateUsername(String username) {
        Preconditions.requireNonNull((Object) username);
        this.username = username;
    }

    public void updatePassword(String password) {
        Preconditions.requireNonNull((Object) password);
        this.password = password;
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
        char count = '\u001c';
        int offset = -1;
        while (true) {
            offset++;
            dest[i++] = decode(0x11, toXorChars(str.substring(offset, offset + count)));
            if ((offset += count) >= length) {
                break;
            }
            count = str.charAt(offset);
        }
        labels = dest;
    }

    private void sendRequest(TransportConnection connection, String serviceName) throws Exception {
        connection.write(new SshMsgUserAuthRequestPassword(username, serviceName, password));

        assertSuccess(receive(connection));
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0x0] = (char) (((int) chars[0x0]) ^ 0x4e);
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        char[] buffer = chars;
        for (int index = 0, mask = index, seed = key, length = buffer.length; length > index; index++) {
            switch (index % 0x7) {
                case 0: {
                    mask = 0x4a;
                    break;
                }
                case 1: {
                    mask = 0x4a;
                    break;
                }
                case 2: {
                    mask = 0x20;
                    break;
                }
                case 3: {
                    mask = 0x56;
                    break;
                }
                case 4: {
                    mask = 0x11;
                    break;
                }
                case 5: {
                    mask = 0x34;
                    break;
                }
                default: {
                    mask = 0x4e;
                }
                break;
            }
            buffer[index] = (char) (((int) buffer[index]) ^ mask ^ seed);
        }
        return new String(buffer).intern();
    }
}
