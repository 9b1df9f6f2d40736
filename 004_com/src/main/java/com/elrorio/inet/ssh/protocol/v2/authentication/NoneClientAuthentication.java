package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

/**
 * Authentication scheme for <i>none </i> authentication method.
 */
public class NoneClientAuthentication extends AbstractClientAuthentication {

    // ~ Static fields/initializers -----------------------------------------------------------------------------------

    private static final String[] labels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final String username;

    //~ Static methods -------------------------------------------------------------------------------------------------

    public static NoneClientAuthentication defaultAuthentication(String username) {
        return new NoneClientAuthentication(PasswordAuthenticationMessages.defaultMessages(), username);
    }

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public NoneClientAuthentication(MessageCodec.Factory codecFactory, String username) {
        super(codecFactory);
        Preconditions2.checkNotNull((Object) username);

        this.username = username;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public void applyTo(TransportConnection connection, String service) throws Exception {
        init(connection);

        sendRequest(connection, service);
    }

    @Override
    public String toString() {
        return labels[2] + username + '\'' + labels[0] + banner + '\'' + labels[1] + bannerLanguageTag + '\'' + '}';
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    protected void init(TransportConnection connection) {
        super.init(connection);

        codecFactory.update(connection.session().messageCodec);
    }

    private void sendRequest(TransportConnection connection, String service) throws Exception {
        connection.write(new SshMsgUserAuthRequestNone(username, service));

        assertSuccess(receive(connection));
    }

    // Decoding of the obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
