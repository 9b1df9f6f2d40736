package com.elrorio.inet;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TimeStampCodec extends LineCodec
{
	/** The type code of the encoded line. */
	private final static byte TYPE_CODE = 'T';
	
	/** Number of milliseconds in a second. */
	private final static int MILLIS_PER_SECOND = 1000;
	
	/** The charset used to encode the line. */
	private final static String charsetName = decode(toChars(""));
	
	/**
	 * Returns the type code for this codec.
	 * 
	 * @return The type code for this codec.
	 */
    @Override
    public byte getTypeCode() 
    {
        return TYPE_CODE;
    }

    /**
     * Returns a reference to the type of command supported by this 
     * codec, in this case, <code>MessagePayload.class</code>.
     * 
     * @return The command type supported by this codec.
     */
    @Override
    public Class getType() 
    { 
    	return MessagePayload.class; 
    }
    
    /**
     * Decodes a command from the specified input stream.  
     * 
     * @param in The input stream to read the command from.
     * 
     * @return The decoded command.
     * 
     * @throws IOException If an I/O error occurs.
     */
    @Override
    public EmptyMarker2 read(InputStream in) 
    	throws IOException
    {
        String line = readLine(in);
        
        String[] split = 
        	StringTools.split(line, " ", /* excpEmpty */ false);
    	
    	return new MessagePayload(
    			   Long.parseLong(split[0])*MILLIS_PER_SECOND, 
    			   Long.parseLong(split[2])*MILLIS_PER_SECOND);
    }
    
    /**
     * Encodes the specified command.  
     * 
     * @param command The command to encode.
     * 
     * @param out The output stream to encode the command to.
     * 
     * @throws IOException If an I/O error occurs.
     */
    @Override
    public void write(EmptyMarker2 command, OutputStream out) 
    	throws IOException
    {
        int state = LineCodec.state;
        assertType(command);
        MessagePayload bandwidthCommand = (MessagePayload)command;
        
        StringBuffer b = new StringBuffer();
        b.append('T');
        b.append(bandwidthCommand.getFirstTime()/MILLIS_PER_SECOND);
        b.append(" ");
        b.append(0);
        b.append(" ");
        b.append(bandwidthCommand.getSecondTime()/MILLIS_PER_SECOND);
        b.append(" ");
        b.append(0);
        b.append('\n');
        out.write(b.toString().getBytes(charsetName));
        if (state != 0)
        {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }
    
    private final static char[] toChars(String s)
    {
       char[] chars = s.toCharArray();
        
       if (chars.length < 2)
       {
           chars[0] ^= 8;
       }
        
       return chars;
    }
    
    private final static String decode(char[] chars)
    {
       final int len = chars.length;
       
       char[] result = chars;
       
       for (int i=0; i < len; i++)
       {
           result[i] ^= (char) (i % 5) == 0 ? 16 : (i % 5) == 1 ? 43 : (i % 5) == 2 ? 75 : (i % 5) == 3 ? 124 : 8;
       }
       
       return new String(result).intern();
    }
}
