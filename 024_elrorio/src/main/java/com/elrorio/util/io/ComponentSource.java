package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ComponentSource implements DataSource
{
    private final InputStream in;
    private final OutputStream out;
    
    public ComponentSource(InputStream in, OutputStream out)
    {
        this.in = in;
        this.out = out;
    }
    
    public boolean writeAllowed()
    {
        return out != null;
    }
    
    public boolean readAllowed()
    {
        return in != null;
    }
    
    public InputStream getInputStream() throws IOException
    {
        if(in == null)
            throw new IOException(strings[0]);
        
        return in;
    }
    
    public OutputStream getOutputStream() throws IOException
    {
        if(out == null)
            throw new IOException(strings[0]);
        
        return out;
    }
    
    public String toString()
    {
        return strings[1] + in + strings[2] + out + '}';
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
            chars[0] ^= 3;
        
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
                    key = 33;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 3;
                    break;
            }
            
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
}
