package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

/**
 * {@linkplain ClientAuthentication Client authentication} with
 * {@linkplain com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPasswordCodec password method}.
 */
public class PasswordClientAuthentication extends AbstractClientAuthentication {

    /**
     * Creates default {@linkplain PasswordClientAuthentication} factory method with {@linkplain PasswordAuthenticationMessages
     * default messages}.
     *
     * @param username user name used to authenticate
     * @param password password used to authenticate
     *
     * @return {@linkplain PasswordClientAuthentication} instance
     *
     * @throws NullPointerException if {@code username} or {@code password} is {@code null}
     */
    public static PasswordClientAuthentication defaultAuthentication(String username, String password) {
        return new PasswordClientAuthentication(PasswordAuthenticationMessages.defaultMessages(), username, password);
    }

    private String username;
    private String password;

    /**
     * Creates {@linkplain PasswordClientAuthentication} instance.
     *
     * @param messageCodecFactory message codec factory to use
     * @param username            user name used to authenticate
     * @param password            password used to authenticate
     *
     * @throws NullPointerException if {@code username} or {@code password} is {@code null}
     */
    public PasswordClientAuthentication(MessageCodec.Factory messageCodecFactory, String username, String password) {
        super(messageCodecFactory);

        Preconditions.requireNonNull((Object) username);
        this.username = username;

        Preconditions.requireNonNull((Object) password);
        this.password = password;
    }

    /**
     * {@linkplain #username Updates} user name.
     *
     * @param username new user name
     */
    public void updateUsername(String username) {
        Preconditions.requireNonNull((Object) username);
        this.username = username;
    }

    /**
     * {@linkplain #password Updates} password.
     *
     * @param password new password
     */
    public void updatePassword(String password) {
        Preconditions.requireNonNull((Object) password);
        this.password = password;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyTo(TransportConnection connection, String serviceName) throws Exception {
        init(connection);
        authenticate(connection, serviceName);
    }

    /**
     * For diagnostic purpose ONLY! Does not fully represent state of object.
     */
    @Override
    public String toString() {
        return labels[1] + username + '\'' + labels[2] + labels[0] + banner + '\'' + labels[3] + bannerLanguageTag + '\'' + '}';
    }

    @Override
    protected void init(TransportConnection connection) {
        super.init(connection);

        MessageCodec messageCodec = connection.session().messageCodec;
        codecFactory.update(messageCodec);
    }

    private void authenticate(TransportConnection connection, String serviceName) throws Exception {
        connection.write(new SshMsgUserAuthRequestPassword(username, serviceName, password));

        assertSuccess(receive(connection));
    }

    private static final String[] labels = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 52;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l =  chars.length ; i < l; i++) {
            chars[i] ^= (char) (switch (i % 5) {
                case 0 -> 86;
                case 1 -> 19;
                case 2 -> 104;
                case 3 -> 31;
                default -> 52;
            });
        }
        return new String(chars).intern();
    }
}
