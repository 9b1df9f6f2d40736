package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.List;

/**
 * Client response to server authentication request
 */
public class SshMsgUserAuthInfoResponse extends Message<SshMsgUserAuthInfoResponse.Handler>
{
    private static final String       prefix;
    static
    {
        char[] chars = decodeChars("");
        prefix = decodeString(20, chars);
    }

    public final List<String> responses; // Prompt response.

    public SshMsgUserAuthInfoResponse(List<String> responses)
    {
        Preconditions.requireNonNull(responses);
        this.responses = responses;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class handlerClass()
    {
        return Handler.class;
    }

    public void accept(Handler handler, MessageConnection<Message> connection)
    {
        handler.handle(this, connection);
    }

    public String toString()
    {
        return prefix + responses + '}';
    }

    public interface Handler extends HandlerBase
    {
        void handle(SshMsgUserAuthInfoResponse message, MessageConnection<Message> connection);
    }

    // Only single-character strings get the extra XOR.
    private static char[] decodeChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 63);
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
                    key = 59;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 71;
                    break;
                case 4:
                    key = 38;
                    break;
                case 5:
                    key = 67;
                    break;
                default:
                    key = 63;
                    break;
            }

            key = (char) (key ^ xorSoup);
            encoded[encodedIdx] = (char) (encoded[encodedIdx] ^ key);
        }

        return new String(encoded).intern();
    }
}
