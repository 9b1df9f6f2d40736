package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ComponentFile<T> implements DataFile<T>
{
    private final DataSource source;
    private final DataCodec<T> codec;
    
    public ComponentFile(DataSource source, DataCodec<T> codec)
    {
        Assert.notNull(source);
        this.source = source;
        
        Assert.notNull(codec);
        this.codec = codec;
    }

    public boolean writeAllowed()
    {
        return source.writeAllowed();
    }
    
    public boolean readAllowed()
    {
        return source.readAllowed();
    }
    
    public void write(T data) throws IOException
    {
        OutputStream source = this.source.getOutputStream();
        
        try
        {
            this.codec.write(data, source);
        }
        finally
        {
            IOTools.close(source);
        }
    }
    
    public T read() throws IOException
    {
        InputStream source = this.source.getInputStream();
        
        try
        {
            return this.codec.read(source);
        }
        finally
        {
            IOTools.close(source);
        }
    }
    
    public DataSource getSource()
    {
        return source;
    }
    
    public DataCodec<T> getCodec()
    {
        return codec;
    }
    
    public String toString()
    {
        return strings[1] + source + strings[0] + codec + '}';
    }
    
    // Encoded literals, decoded once at class initialization
    private static final String[] strings = new String[]
        {
            decode(toChars("")),
            decode(toChars("")),
        };
    
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        
        if(chars.length < 2)
            chars[0] ^= 0x16;
        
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
                    key = 44;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 22;
                    break;
            }
            
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
}
