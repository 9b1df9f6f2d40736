package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.PublicKey;

/**
 * Contains the user authentication public key validation response message.
 */
public class SshMsgUserAuthPkOk extends Message<SshMsgUserAuthPkOk.Handler> {

    public final String publicKeyAlgorithm;
    public final PublicKey publicKey;

    /**
     * Creates the user authentication public key validation response message.
     *
     * @param publicKeyAlgorithm public key algorithm.
     * @param publicKey public key.
     */
    public SshMsgUserAuthPkOk(String publicKeyAlgorithm, PublicKey publicKey) {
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
    public void accept(Handler handler, Writer2 writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return labels[1] + publicKeyAlgorithm + '\'' + labels[0] + publicKey + '}';
    }

    private static String decodeString(char[] input) {
        char key;
        for (int count = input.length, i = 0; i < count; ++i) {
            switch (i % 5) {
                case 0:
                    key = (char) 0x76;
                    break;

                case 1:
                    key = (char) 0x1F;
                    break;

                case 2:
                    key = (char) 0x57;
                    break;

                case 3:
                    key = (char) 0x56;
                    break;

                default:
                    key = (char) 0x48;
            }

            input[i] ^= key;
        }

        return new String(input).intern();
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= (char) 0x48;
        }
        return result;
    }

    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    /**
     * Handler for user authentication public key validation response message.
     */
    public interface Handler extends Message.HandlerBase {

        /**
         * Handles user authentication public key validation response message.
         *
         * @param message message to handle.
         * @param writer packet writer.
         */
        void handle(SshMsgUserAuthPkOk message, Writer2 writer);

    }

}
