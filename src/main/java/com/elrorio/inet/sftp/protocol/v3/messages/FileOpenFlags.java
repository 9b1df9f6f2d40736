package com.elrorio.inet.sftp.protocol.v3.messages;

public class FileOpenFlags
{

    public final boolean read;


    public final boolean write;


    public final boolean append;


    public final boolean create;


    public final boolean truncate;


    public final boolean exclusively;

    public FileOpenFlags(boolean read, boolean write, boolean append, boolean create, boolean truncate, boolean exclusively)
    {
        this.read = read;
        this.write = write;
        this.append = append;
        this.create = create;
        this.truncate = truncate;
        this.exclusively = exclusively;
    }

    @Override
    public String toString()
    {
        return decodedStrings[5] + read +
                decodedStrings[1] + write +
                decodedStrings[0] + append +
                decodedStrings[2] + create +
                decodedStrings[3] + truncate +
                decodedStrings[4] + exclusively +
                '}';
    }

    private static final String[] decodedStrings;

    // Decodes the string table used by toString, reading length-prefixed chunks from two encoded sources
    static
    {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        outer:
        while (true)
        {
            int key = 4;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true)
            {
                String decoded = decode(key, toChars(chunk));
                switch (stage)
                {
                case 0:
                    strings[count++] = decoded;
                    if ((position += chunkLength) < encodedLength)
                    {
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    break outer;
                default:
                    strings[count++] = decoded;
                    if ((position += chunkLength) < encodedLength)
                    {
                        chunkLength = encoded.charAt(position);
                        continue outer;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\u000e';
                    position = -1;
                    break;
                }
                key = 24;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        decodedStrings = strings;
    }

    private static char[] toChars(String chunk)
    {
        char[] buffer = chunk.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 8;
        return buffer;
    }

    private static String decode(int key, char[] buffer)
    {
        for (int index = 0; index < buffer.length; index++)
        {
            int cipher;
            switch (index % 7)
            {
            case 0:
                cipher = 0x33;
                break;
            case 1:
                cipher = 0x0b;
                break;
            case 2:
                cipher = 0x6e;
                break;
            case 3:
                cipher = 0x62;
                break;
            case 4:
                cipher = 0x64;
                break;
            case 5:
                cipher = 0x33;
                break;
            default:
                cipher = 8;
            }
            buffer[index] = (char) (buffer[index] ^ (key ^ cipher));
        }
        return new String(buffer).intern();
    }
}
