package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.PublicKey;

/**
 * Partial server authentication acceptance message
 */
public class SshMsgUserAuthPkOk extends Message<SshMsgUserAuthPkOk.Handler>
{
    private static final String[]       labels;
    static
    {
        String[] temp = new String[2];
        int i = 0;
        String encoded = "";
        int count = encoded.length();
        char partLength = '\f';
        int offset = -1;
        // Each part after the first is prefixed by its length.
        while (true)
        {
            offset++;
            temp[i++] = decodeString(36, decodeChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= count)
            {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        labels = temp;
    }

    public final String    publicKeyAlgorithm; // Public key algorithm.
    public final PublicKey publicKey;                // Public key.

    public SshMsgUserAuthPkOk(String publicKeyAlgorithm, PublicKey publicKey)
    {
        Preconditions.requireNonNull((Object) publicKeyAlgorithm);
        this.publicKeyAlgorithm = publicKeyAlgorithm;
        Preconditions.requireNonNull(publicKey);
        this.publicKey = publicKey;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class handlerClass()
    {
        return Handler.class;
    }

    public void accept(Handler handler, MessageConnection connection)
    {
        handler.handle(this, connection);
    }

    public String toString()
    {
        return labels[1] + publicKeyAlgorithm + '\'' + labels[0] + publicKey + '}';
    }

    public interface Handler extends HandlerBase
    {
        void handle(SshMsgUserAuthPkOk message, MessageConnection connection);
    }

    // Only single-character strings get the extra XOR.
    private static char[] decodeChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 10);
        }

        return chars;
    }

    // Undoes the position-dependent XOR of an embedded string.
    private static String decodeString(int xorSoup, char[] encoded)
    {
        for (int encodedIdx = 0; encodedIdx < encoded.length; encodedIdx++)
        {
            char key = 0;
            switch (encodedIdx % 7)
            {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 11;
                    break;
                case 4:
                    key = 55;
                    break;
                case 5:
                    key = 1;
                    break;
                default:
                    key = 10;
                    break;
            }

            key = (char) (key ^ xorSoup);
            encoded[encodedIdx] = (char) (encoded[encodedIdx] ^ key);
        }

        return new String(encoded).intern();
    }
}
