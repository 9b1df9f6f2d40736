package com.elrorio.inet.codec;

import com.elrorio.inet.AuthMessage;

import java.security.PublicKey;
import java.util.Arrays;

public class PublicKeyMessage extends ConnectionContext
{
    public PublicKeyMessage(MessageCodec codec, AuthMessage sendParams, AuthMessage receiveParams)
    {
        super(codec, sendParams, receiveParams);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(labels[6]).append(messageCodec).append(labels[5]).append(packetCodec).append(labels[7]).
                append(sendParams).append(labels[2]).append(receiveParams).append(labels[8]).append(localSettings).
                append(labels[4]).append(remoteSettings).append(labels[0]).append(algorithms).
                append(labels[1]).append(Arrays.toString(sessionId)).append(labels[3]).append(publicKey).
                append('}');
        return builder.toString();
    }

    public PublicKey publicKey;
    private static final String[] labels;
    static
    {
        // labels are stored in two packed parts, each chunk preceded by its length and masked per character
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        int position = -1;
        int key = 118;
        boolean lastPart = false;
        while (true)
        {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001d';
            position = -1;
            key = 103;
            lastPart = true;
        }
        labels = decoded;
    }
}
