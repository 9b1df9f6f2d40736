package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class TextCommand2 extends TimestampedEvent
{
    /** The command data. */
    private final byte[] data;
    
    
    /**
     * Creates a new instance of the <code>Text</code> command.
     * 
     * @param sess The requesting session.
     * 
     * @param timestamp The timestamp of the command.
     * 
     * @param data The command data.
     */
    public TextCommand2(final Session sess, final long timestamp, final byte[] data)                     
    { 
        super(sess, timestamp); 
        
        Assert.notNull(data); 
        
        this.data = data; 
    }
    
    /**
     * Creates a new instance of the <code>Text</code> command.
     * 
     * @param sess The requesting session.
     * 
     * @param text The binary command data as text.
     */
    public TextCommand2(final Session sess, final String text)
    {
        this(sess, readTimestamp(sess), StringTools.encode(text, labels[0]));
    }
    
    
    /**
     * Returns the command data.
     * 
     * @return The command data.
     */
    public byte[] getData()         
    { 
        return data; 
    }
    
    /**
     * Returns the command data as a string.
     * 
     * @return The command data as a string.
     */
    public String getText()         
    { 
        return StringTools.decode(data, labels[0]); 
    }

    
    /**
     * Returns the constant name of this command.
     * 
     * @return The constant name of this command.
     */
    @Override
    public String getName()
    {
        return labels[1];    
    }
    
    /**
     * Returns the timestamp and command data as a string.
     * 
     * @return The timestamp and the command data as a string.
     */
    @Override
    public String getParametersString()
    {
        return labels[3] + timestamp + labels[2] + getText();
    }

    
    /**
     * Accepts the specified <code>EventHandler</code> instance as
     * a <code>TextVisitor</code>.
     * 
     * @param handler The handler to accept on.
     */
    @Override
    protected void accept(EventHandler handler)
    {
        ((TextVisitor) handler).visit(this);
    }
    
    
    /** Array of label constants for this class. */
    private final static String[] labels =
    {
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars(""))
    };
    
    private final static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        
        if (chars.length < 2)
        {
            chars[0] ^= 65;
        }
        
        return chars;
    }
    
    private final static String decode(char[] chars)
    {
        final int len = chars.length;
        
        char[] result = chars;
        
        for (int i=0; i < len; i++)
        {
            result[i] ^= (char) (i % 5) == 0 ? 114 : (i % 5) == 1 ? 17 : (i % 5) == 2 ? 7 : (i % 5) == 3 ? 64 : 65;
        }
        
        return new String(result).intern();
    }
}
