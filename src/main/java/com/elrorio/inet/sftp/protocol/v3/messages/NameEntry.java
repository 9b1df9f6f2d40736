package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;

public class NameEntry
{

    public final String filename;


    public final String longName;


    public final FileAttributes attributes;

    public NameEntry(String filename, String longName, FileAttributes attributes)
    {
        Preconditions.requireNonNull((Object) filename);
        this.filename = filename;
        Preconditions.requireNonNull((Object) longName);
        this.longName = longName;
        Preconditions.requireNonNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public String toString()
    {
        return decodedStrings[1] + filename +
                '\'' + decodedStrings[2] + longName +
                '\'' + decodedStrings[0] + attributes +
               '}';
    }

    private static final String[] decodedStrings;

    // Decodes the string table used by toString, reading length-prefixed chunks
    static
    {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        int position = -1;
        while (true)
        {
            position++;
            String decoded = decode(54, toChars(encoded.substring(position, position + chunkLength)));
            strings[count++] = decoded;
            if ((position += chunkLength) >= encodedLength)
            {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        decodedStrings = strings;
    }

    private static char[] toChars(String chunk)
    {
        char[] buffer = chunk.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 53;
        return buffer;
    }

    private static String decode(int key, char[] buffer)
    {
        for (int index = 0; index < buffer.length; index++)
        {
            int mask;
            switch (index % 7)
            {
            case 0:
                mask = 0x4a;
                break;
            case 1:
                mask = 0x73;
                break;
            case 2:
                mask = 0x7b;
                break;
            case 3:
                mask = 0x34;
                break;
            case 4:
                mask = 0x1e;
                break;
            case 5:
                mask = 0x1e;
                break;
            default:
                mask = 0x35;
            }
            buffer[index] = (char) (buffer[index] ^ (key ^ mask));
        }
        return new String(buffer).intern();
    }
}
