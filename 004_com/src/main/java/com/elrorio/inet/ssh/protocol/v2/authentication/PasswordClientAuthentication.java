package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions2;
import com.elrorio.inet.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

/**
 * Authentication scheme for <i>password </i> authentication method.
 */
public class PasswordClientAuthentication extends AbstractClientAuthentication {

    // ~ Static fields/initializers -----------------------------------------------------------------------------------

    private static final String[] labels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final String username;
    private final String password;

    //~ Static methods -------------------------------------------------------------------------------------------------

    public static PasswordClientAuthentication defaultAuthentication(String username, String password) {
        return new PasswordClientAuthentication(
            PasswordAuthenticationMessages.defaultMessages(),
            username,
            password
        );
    }

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public PasswordClientAuthentication(MessageCodec.Factory codecFactory, String username, String password) {
        super(codecFactory);
        Preconditions2.checkNotNull((Object) username);
        this.username = username;

        Preconditions2.checkNotNull((Object) password);
        this.password = password;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public void applyTo(TransportConnection connection, String service) throws Exception {
        init(connection);

        sendRequest(connection, service);
    }

    @Override
    public String toString() {
        int counter = AbstractClientAuthentication.counter;
        String s = labels[1] + username + '\'' + labels[0] +
            labels[2] + banner + '\'' + labels[3] + bannerLanguageTag + '\'' + '}';
        if (Message.enabled) {
            counter++;
            AbstractClientAuthentication.counter = counter;
        }
        return s;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    protected void init(TransportConnection connection) {
        super.init(connection);

        codecFactory.update(connection.session().messageCodec);
    }

    private void sendRequest(TransportConnection connection, String service) throws Exception {
        connection.write(new SshMsgUserAuthRequestPassword(username, service, password));

        assertSuccess(receive(connection));
    }

    // Decoding of the obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
