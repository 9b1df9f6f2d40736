package com.elrorio.inet.sftp.protocol.v3.messages;

public class FileAttributeFlags
{

    public final boolean sizeAttributePresent;


    public final boolean userIdGroupIdAttributesPresent;


    public final boolean permissionsAttributePresent;


    public final boolean accessModificationTimeAttributesPresent;


    public final boolean extendedAttributesPresent;

    public static FileAttributeFlags flagsFor(FileAttributes attributes)
    {
        return new FileAttributeFlags(
            attributes.size != null,
            !(attributes.userId == null && attributes.groupId == null),
            attributes.permissions != null,
            !(attributes.accessTime == null && attributes.modificationTime == null),
            !attributes.extendedData.isEmpty()
        );
    }

    public FileAttributeFlags(
        boolean sizeAttributePresent,
        boolean userIdGroupIdAttributesPresent,
        boolean permissionsAttributePresent,
        boolean accessModificationTimeAttributesPresent,
        boolean extendedAttributesPresent)
    {
        this.sizeAttributePresent = sizeAttributePresent;
        this.userIdGroupIdAttributesPresent = userIdGroupIdAttributesPresent;
        this.permissionsAttributePresent = permissionsAttributePresent;
        this.accessModificationTimeAttributesPresent = accessModificationTimeAttributesPresent;
        this.extendedAttributesPresent = extendedAttributesPresent;
    }

    @Override
    public String toString()
    {
        return  decodedStrings[4] + sizeAttributePresent +
                decodedStrings[0] + userIdGroupIdAttributesPresent +
                decodedStrings[3] + permissionsAttributePresent +
                decodedStrings[1] + accessModificationTimeAttributesPresent +
                decodedStrings[2] + extendedAttributesPresent +
                '}';
    }

    private static final String[] decodedStrings;

    // Decodes the string table used by toString, reading length-prefixed chunks from two encoded sources
    static
    {
        String[] strings = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '!';
        int position = -1;
        outer:
        while (true)
        {
            int key = 10;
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
                    chunkLength = '\u001e';
                    position = -1;
                    break;
                }
                key = 10;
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
        if (buffer.length < 2) buffer[0] ^= 4;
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
                mask = 0x68;
                break;
            case 1:
                mask = 0x79;
                break;
            case 2:
                mask = 0x2e;
                break;
            case 3:
                mask = 0x41;
                break;
            case 4:
                mask = 0x7;
                break;
            case 5:
                mask = 0x26;
                break;
            default:
                mask = 4;
            }
            buffer[index] = (char) (buffer[index] ^ (key ^ mask));
        }
        return new String(buffer).intern();
    }
}
