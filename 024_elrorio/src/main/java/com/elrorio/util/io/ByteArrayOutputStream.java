package com.elrorio.util.io;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ByteArrayOutputStream extends OutputStream
{
    private byte [] buffer;
    private int position;

    public ByteArrayOutputStream(byte [] buffer, int position)
    {
        Assert.notNull(buffer);
        this.buffer = buffer;
        
        Assert.inRangeInclusive(position, 0, buffer.length, strings[3]);
        this.position = position;
    }
    
    public ByteArrayOutputStream(byte [] buffer)
    {
        this(buffer, 0);
    }
    
    public ByteArrayOutputStream(int size)
    {
        this(new byte[size]);
    }
    
    public ByteArrayOutputStream()
    {
        this(32);
    }
    
    public void write(int b)
    {
        int newPosition = position + 1;
        
        adjustBuffer(newPosition);
        
        buffer[position] = (byte) b;
        
        position = newPosition;
    }

    public void write(byte [] buffer, int offset, int length)
    {
        int newPosition = position + length;
        
        adjustBuffer(newPosition);
        
        System.arraycopy(buffer, offset, this.buffer, position, length);
        
        position = newPosition;
    }
    
    public void close()
    {
        // do nothing
    }
    
    public byte[] getBuffer()
    {
        return buffer;
    }
    
    public int getPosition()
    {
        return position;
    }
    
    public void setPosition(int index)
    {
        Assert.inRangeInclusive(index, 0, buffer.length - 1, strings[3]);
        
        this.position = index;
    }
    
    public int size()
    {
        return position;
    }
    
    public void reset()
    {
        position = 0;
    }
    
    public void writeTo(OutputStream out) throws IOException
    {
        out.write(buffer, 0, position);
    }

    public byte[] toByteArray()
    {
        return ArrayTools.copy(buffer, 0, position > 0 ? position - 1 : 0);
    }
    
    public boolean isEmpty()
    {
        return size() == 0;
    }
    
    public String toString()
    {
        return strings[2] + Arrays.toString(buffer) + strings[0] + position + strings[1] + super.toString();
    }
    
    public String toString(String charsetName) throws UnsupportedEncodingException
    {
        return new String(buffer, 0, position, charsetName);
    }
    
    private void adjustBuffer(int newPosition)
    {
        if(newPosition > buffer.length)
        {
            byte [] newBuffer = new byte [Math.max(buffer.length << 1, newPosition)];
            
            buffer = ArrayTools.copy(
                buffer, 0,
                newBuffer, 0, position);
        }
    }
    
    // Encoded literals, decoded once at class initialization
    private static final String[] strings = new String[]
        {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
        };
    
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        
        if(chars.length < 2)
            chars[0] ^= 0x68;
        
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
                    key = 115;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 104;
                    break;
            }
            
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
}
