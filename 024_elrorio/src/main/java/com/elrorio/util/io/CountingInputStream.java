package com.elrorio.util.io;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream 
{
    private final InputStream base;
    private long readBytes;

    public CountingInputStream(InputStream base)
    {
        Assert.notNull(base);
        
        this.base = base;
    }
    
    public int read() throws IOException
    {
        int b = base.read();
        
        if(b != -1)
            readBytes++;
        
        return b;
    }
    
    public int read(byte[] b, int off, int len) throws IOException
    {
        int bytesRead = base.read(b, off, len);
        
        if(bytesRead != -1)
            readBytes += bytesRead;
        
        return bytesRead;
    }
    
    public long skip(long n) throws IOException
    {
        long bytesSkipped = base.skip(n);
        
        readBytes += bytesSkipped;
        
        return bytesSkipped;
    }

    public int available() throws IOException
    {
        return base.available();
    }
    
    public void close() throws IOException
    {
        base.close();
    }

    public void mark(int readlimit)
    {
        base.mark(readlimit);
    }
    
    public void reset() throws IOException
    {
        base.reset();
    }
    
    public boolean markSupported()
    {
        return base.markSupported();
    }
    
    public long getReadBytes()
    {
        return readBytes;
    }

    public String toString()
    {
        return strings[2] + base + strings[1] + readBytes + strings[0] + super.toString();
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
            chars[0] ^= 0x73;
        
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
                    key = 60;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 115;
                    break;
            }
            
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
}
