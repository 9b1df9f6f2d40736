package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.List;

/**
 * Server request for response to interactive authentication process
 */
public class SshMsgUserAuthInfoRequest extends Message<SshMsgUserAuthInfoRequest.Handler>
{
    private static final String[]       labels;
    static
    {
        String[] temp = new String[4];
        int i = 0;
        String encoded = "";
        int count = encoded.length();
        char partLength = '!';
        int offset = -1;
        // Each part after the first is prefixed by its length.
        while (true)
        {
            offset++;
            temp[i++] = decodeString(100, decodeChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= count)
            {
                break;
            }
            partLength = encoded.charAt(offset);
        }

        // The remaining labels come from a second string with another key.
        encoded = "";
        count = encoded.length();
        partLength = '\u000f';
        offset = -1;
        while (true)
        {
            offset++;
            temp[i++] = decodeString(38, decodeChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= count)
            {
                break;
            }
            partLength = encoded.charAt(offset);
        }

        labels = temp;
    }

    public final String                    name; // Name of authentication method.
    public final String                    instruction; // Instructions for user.
    public final String                    languageTag; // Language tag.
    public final List<UserAuthInfoRequestPrompt> prompts; // Prompts.

    public SshMsgUserAuthInfoRequest(String name, String instruction, String languageTag, List<UserAuthInfoRequestPrompt> prompts)
    {
        Preconditions.requireNonNull((Object) name);
        this.name = name;
        Preconditions.requireNonNull((Object) instruction);
        this.instruction = instruction;
        Preconditions.requireNonNull((Object) languageTag);
        this.languageTag = languageTag;
        Preconditions.requireNonNull(prompts);
        this.prompts = prompts;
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
        return labels[0] + name + '\'' + labels[2] + instruction + '\'' + labels[1] + languageTag + '\'' + labels[3] + prompts + '}';
    }

    public interface Handler extends HandlerBase
    {
        void handle(SshMsgUserAuthInfoRequest message, MessageConnection connection);
    }

    // Only single-character strings get the extra XOR.
    private static char[] decodeChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 66);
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
                    key = 113;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 104;
                    break;
                case 4:
                    key = 5;
                    break;
                case 5:
                    key = 82;
                    break;
                default:
                    key = 66;
                    break;
            }

            key = (char) (key ^ xorSoup);
            encoded[encodedIdx] = (char) (encoded[encodedIdx] ^ key);
        }

        return new String(encoded).intern();
    }
}
