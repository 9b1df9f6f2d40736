package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.PublicKey;

/**
 * Contains the user authentication request message with public key method.
 */
public class SshMsgUserAuthRequestPublicKey extends SshMsgUserAuthRequest<SshMsgUserAuthRequestPublicKey.Handler> {

    public final String publicKeyAlgorithm;
    public final PublicKey publicKey;

    /**
     * Creates the user authentication request with public key method message.
     *
     * @param username username.
     * @param serviceName service name.
     * @param publicKeyAlgorithm public key algorithm.
     * @param publicKey public key.
     */
    public SshMsgUserAuthRequestPublicKey(String username,
                                          String serviceName,
                                          String publicKeyAlgorithm,
                                          PublicKey publicKey) {

        super(username, serviceName);
        Preconditions2.checkNotNull((Object) publicKeyAlgorithm);
        this.publicKeyAlgorithm = publicKeyAlgorithm;
        Preconditions2.checkNotNull(publicKey);
        this.publicKey = publicKey;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return labels[3] + username + '\'' + labels[0] + serviceName + '\'' + labels[1] + publicKeyAlgorithm + '\'' + labels[2] + publicKey + '}';
    }

    private static String decodeString(char[] input) {
        char key;
        for (int count = input.length, i = 0; i < count; ++i) {
            switch (i % 5) {
                case 0:
                    key = (char) 0x31;
                    break;

                case 1:
                    key = (char) 0x2D;
                    break;

                case 2:
                    key = (char) 0x18;
                    break;

                case 3:
                    key = (char) 0x1A;
                    break;

                default:
                    key = (char) 0x57;
            }

            input[i] ^= key;
        }

        return new String(input).intern();
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= (char) 0x57;
        }
        return result;
    }

    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    /**
     * Handler for user authentication request message with public key method.
     */
    public interface Handler extends Message.HandlerBase {

        /**
         * Handles the user authentication request message with public key method.
         *
         * @param message message to handle.
         * @param writer packet writer.
         */
        void handle(SshMsgUserAuthRequestPublicKey message, Writer2<Message> writer);

    }

}
