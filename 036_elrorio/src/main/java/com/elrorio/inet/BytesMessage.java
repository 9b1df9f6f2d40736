package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

public class BytesMessage
    extends Message2<Message2Handler>
{
    
    public final byte[] data;
    private static final String text;

    static
    {
        text = decode("");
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
                    key = 50;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[position] = (char)(chars[position] ^ key);
            position++;
        }
        while (position < chars.length);
        return new String(chars).intern();
    }
    
    public BytesMessage(byte[] bytes)
    {
        Preconditions.checkNotNull(bytes);
        this.data = bytes;
    }
    
    @Override
    public void dispatch(Message2Handler messageHandler, MessageConnection<Message2> messageConnection)
    {
        messageHandler.handle(this, messageConnection);
    }
    
    @Override
    public String toString()
    {
        return text + Arrays.toString(data) + '}';
    }
    
}
