package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.PublicKey;

/**
 * Contains the user authentication request message with public key validation method.
 */
public class SshMsgUserAuthRequestPublicKeySignature extends SshMsgUserAuthRequest<SshMsgUserAuthRequestPublicKeySignature.Handler> {

    public final String publicKeyAlgorithm;
    public final PublicKey publicKey;
    public final Signature signature;

    /**
     * Creates the user authentication request with public key validation method message.
     *
     * @param username username.
     * @param serviceName service name.
     * @param publicKeyAlgorithm public key algorithm.
     * @param publicKey public key.
     * @param signature signature.
     */
    public SshMsgUserAuthRequestPublicKeySignature(String username,
                                                   String serviceName,
                                                   String publicKeyAlgorithm,
                                                   PublicKey publicKey,
                                                   Signature signature) {

        super(username, serviceName);
        Preconditions2.checkNotNull((Object) publicKeyAlgorithm);
        this.publicKeyAlgorithm = publicKeyAlgorithm;
        Preconditions2.checkNotNull(publicKey);
        this.publicKey = publicKey;
        Preconditions2.checkNotNull(signature);
        this.signature = signature;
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
        return labels[4] + username + '\'' + labels[3] + serviceName + '\'' + labels[0] + publicKeyAlgorithm + '\'' + labels[1] + publicKey + labels[2] + signature + '}';
    }

    private static String decodeString(char[] input) {
        char key;
        for (int count = input.length, i = 0; i < count; ++i) {
            switch (i % 5) {
                case 0:
                    key = (char) 0x14;
                    break;

                case 1:
                    key = (char) 0x32;
                    break;

                case 2:
                    key = (char) 0x1F;
                    break;

                case 3:
                    key = (char) 0x6D;
                    break;

                default:
                    key = (char) 0x3A;
            }

            input[i] ^= key;
        }

        return new String(input).intern();
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= (char) 0x3A;
        }
        return result;
    }

    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    /**
     * Handler for user authentication request message with public key validation method.
     */
    public interface Handler extends Message.HandlerBase {

        /**
         * Handles the user authentication request message with public key validation method.
         *
         * @param message message to handle.
         * @param writer packet writer.
         */
        void handle(SshMsgUserAuthRequestPublicKeySignature message, Writer2<Message> writer);

    }

}
