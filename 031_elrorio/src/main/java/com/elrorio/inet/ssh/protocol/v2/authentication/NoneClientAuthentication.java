package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

/**
 * {@linkplain ClientAuthentication Client authentication} with {@linkplain SshMsgUserAuthRequestNone none} method.
 */
public class NoneClientAuthentication extends AbstractClientAuthentication {

    private final String username;

    /**
     * Creates default {@linkplain NoneClientAuthentication} factory method.
     *
     * @param username user name used to authenticate
     *
     * @return {@linkplain NoneClientAuthentication} instance
     *
     * @throws NullPointerException if {@code username} is {@code null}
     */
    public static NoneClientAuthentication defaultAuthentication(String username) {
        return new NoneClientAuthentication(PasswordAuthenticationMessages.defaultMessages(), username);
    }

    /**
     * Creates {@linkplain NoneClientAuthentication} instance.
     *
     * @param messageCodecFactory message codec factory to use
     * @param username            user name used to authenticate
     *
     * @throws NullPointerException if {@code username} is {@code null}
     */
    public NoneClientAuthentication(MessageCodec.Factory messageCodecFactory, String username) {
        super(messageCodecFactory);

        Preconditions.requireNonNull((Object) username);
        this.username = username;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyTo(TransportConnection connection, String serviceName) throws Exception {
        init(connection);
        authenticate(connection, serviceName);
    }

    @Override
    public String toString() {
        return labels[0] + username + '\'' + labels[1] + banner + '\'' + labels[2] + bannerLanguageTag + '\'' + '}';
    }

    @Override
    protected void init(TransportConnection connection) {
        super.init(connection);

        MessageCodec messageCodec = connection.session().messageCodec;
        codecFactory.update(messageCodec);
    }

    private void authenticate(TransportConnection connection, String serviceName) throws Exception {
        connection.write(new SshMsgUserAuthRequestNone(username, serviceName));

        assertSuccess(receive(connection));
    }

    private static final String[] labels = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 80;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l =  chars.length ; i < l; i++) {
            chars[i] ^= (char) (switch (i % 5) {
                case 0 -> 67;
                case 1 -> 92;
                case 2 -> 29;
                case 3 -> 9;
                default -> 80;
            });
        }
        return new String(chars).intern();
    }
}
