package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.List;

/**
 * Server response to authentication request indicating failure or partial success
 */
public class SshMsgUserAuthFailure extends Message<SshMsgUserAuthFailure.Handler>
{
    private static final String[]       labels;
    static
    {
        String[] temp = new String[2];
        int i = 0;
        String encoded = "";
        int count = encoded.length();
        char partLength = '6';
        int offset = -1;
        // Each part after the first is prefixed by its length.
        while (true)
        {
            offset++;
            temp[i++] = decodeString(5, decodeChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= count)
            {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        labels = temp;
    }

    public final List<String> authenticationsThatCanContinue; // Authentication methods that may be used in next step.
    public final boolean      partialSuccess;                                            // Partial success flag.

    public SshMsgUserAuthFailure(List<String> authenticationsThatCanContinue, boolean partialSuccess)
    {
        Preconditions.requireNonNull(authenticationsThatCanContinue);
        this.authenticationsThatCanContinue = authenticationsThatCanContinue;
        this.partialSuccess = partialSuccess;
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
        return labels[0] + authenticationsThatCanContinue + labels[1] + partialSuccess + '}';
    }

    public interface Handler extends HandlerBase
    {
        void handle(SshMsgUserAuthFailure message, MessageConnection connection);
    }

    // Only single-character strings get the extra XOR.
    private static char[] decodeChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 121);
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
                    key = 28;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 74;
                    break;
                case 4:
                    key = 95;
                    break;
                case 5:
                    key = 82;
                    break;
                default:
                    key = 121;
                    break;
            }

            key = (char) (key ^ xorSoup);
            encoded[encodedIdx] = (char) (encoded[encodedIdx] ^ key);
        }

        return new String(encoded).intern();
    }
}
