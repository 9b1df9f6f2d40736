package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

/**
 * Response to an unrecognized message type.
 */
public class SshMsgUnimplemented extends Message<SshMsgUnimplemented.Handler>
{
    private static final String       prefix;
    static
    {
        char[] chars = decodeChars("");
        prefix = decodeString(5, chars);
    }

    public final int packetSequenceNumber; // Sequence number of received packet that message is responding to.

    public SshMsgUnimplemented(int packetSequenceNumber)
    {
        this.packetSequenceNumber = packetSequenceNumber;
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
        return prefix + packetSequenceNumber + '}';
    }

    public interface Handler extends HandlerBase
    {
        void handle(SshMsgUnimplemented message, MessageConnection<Message> connection);
    }

    // Only single-character strings get the extra XOR.
    private static char[] decodeChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 122);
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
                    key = 'Y';
                    break;
                case 1:
                    key = 'm';
                    break;
                case 2:
                    key = 'a';
                    break;
                case 3:
                    key = ',';
                    break;
                case 4:
                    key = 'K';
                    break;
                case 5:
                    key = '7';
                    break;
                default:
                    key = 'z';
                    break;
            }

            key = (char) (key ^ xorSoup);
            encoded[encodedIdx] = (char) (encoded[encodedIdx] ^ key);
        }

        return new String(encoded).intern();
    }
}
