package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ComponentCodec<T> implements DataCodec<T>
{
    private final DataReader<T> reader;
    private final DataWriter<T> writer;
    
    public ComponentCodec(DataReader<T> reader, DataWriter<T> writer)
    {
        this.reader = reader;
        this.writer = writer;
    }
    
    public void write(T data, OutputStream out) throws IOException
    {
        if(writer == null)
            throw new IOException(strings[0]);
        
        writer.write(data, out);
    }
    
    public T read(InputStream in) throws IOException
    {
        if(reader == null)
            throw new IOException(strings[0]);
        
        return reader.read(in);
    }
    
    public String toString()
    {
        return strings[1] + reader + strings[2] + writer + '}';
    }
    
    // Encoded literals, decoded once at class initialization
    private static final String[] strings = new String[]
        {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
        };
    
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        
        if(chars.length < 2)
            chars[0] ^= 0x5a;
        
        return chars;
    }
    
    private static String decode(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            
            switch(i % 5)
            {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 90;
                    break;
            }
            
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
}
