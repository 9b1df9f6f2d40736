package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

/**
 * Server response containing a banner to display to the user during authentication
 */
public class SshMsgUserAuthBanner extends Message<SshMsgUserAuthBanner.Handler>
{
    private static final String[]       labels;
    static
    {
        String[] temp = new String[2];
        int i = 0;
        String encoded = "";
        int count = encoded.length();
        char partLength = '\u001f';
        int offset = -1;
        // Each part after the first is prefixed by its length.
        while (true)
        {
            offset++;
            temp[i++] = decodeString(46, decodeChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= count)
            {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        labels = temp;
    }

    public final String message; // Banner text.
    public final String languageTag; // Language tag.

    public SshMsgUserAuthBanner(String message, String languageTag)
    {
        Preconditions.requireNonNull((Object) message);
        this.message = message;
        Preconditions.requireNonNull((Object) languageTag);
        this.languageTag = languageTag;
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
        return labels[0] + message + '\'' + labels[1] + languageTag + '\'' + '}';
    }

    public interface Handler extends HandlerBase
    {
        void handle(SshMsgUserAuthBanner message, MessageConnection<Message> connection);
    }

    // Only single-character strings get the extra XOR.
    private static char[] decodeChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 119);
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
                    key = 7;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 99;
                    break;
                case 5:
                    key = 116;
                    break;
                default:
                    key = 119;
                    break;
            }

            key = (char) (key ^ xorSoup);
            encoded[encodedIdx] = (char) (encoded[encodedIdx] ^ key);
        }

        return new String(encoded).intern();
    }
}
