package com.elrorio.inet;

import com.elrorio.util.FileAttributes;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

public class FileRequest
    extends MessageBase<MessageHandler2>
{
    
    public final String name;
    public final long length;
    public final FileAttributes attributes;
    public final boolean recursive;
    public final boolean overwrite;
    private static final String[] strings;

    static
    {
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        int position = 0;
        do
        {
            int key;
            switch (position % 5)
            {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[position] = (char)(chars[position] ^ key);
            position++;
        }
        while (position < chars.length);
        return new String(chars).intern();
    }
    
    public FileRequest(String name, long length, FileAttributes attributes, boolean directory, boolean overwrite)
    {
        Preconditions.checkNotNull((Object)name);
        this.name = name;
        this.length = length;
        Preconditions.checkNotNull(attributes);
        this.attributes = attributes;
        this.recursive = directory;
        this.overwrite = overwrite;
    }
    
    @Override
    public void dispatch(MessageHandler2 messageHandler2, MessageConnection<Message3> messageChannel)
    {
        messageHandler2.handle(this, messageChannel);
    }
    
    @Override
    public String toString()
    {
        String s;
        int count = Message3.counter;

        s = strings[1] + name + '\'' + strings[4] + length + strings[3] + attributes + strings[2] + recursive + strings[0] + overwrite + '}';
        if (Preconditions.Flow.counter != 0)
        {
            count++;
            Message3.counter = count;
        }
        return s;
    }
    
}
