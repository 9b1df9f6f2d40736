package com.elrorio.inet;

import com.elrorio.inet.command.Codec2;
import com.elrorio.inet.command.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ReplyCodec
    implements Codec2 
{
    /** Array of label constants used by this class. */
    private final static String[] labels =
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars(""))
    };
    
    private final static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        
        if (chars.length < 2)
        {
            chars[0] ^= 28;
        }
        
        return chars;
    }
    
    private final static String decode(char[] chars)
    {
        final int len = chars.length;
        
        char[] result = chars;
        
        for (int i=0; i < len; i++)
        {
            result[i] ^= (char) (i % 5) == 0 ? 23 : (i % 5) == 1 ? 62 : (i % 5) == 2 ? 50 : (i % 5) == 3 ? 80 : 28;
        }
        
        return new String(result).intern();
    }

    /**
     * Returns the command name for this codec.
     *
     * @return The command name for this codec.
     */
    public String getCommandName()
    { 
        return labels[3]; 
    }

    /**
     * Returns a reference to the type of command managed by this 
     * codec, in this case, <code>SimpleEvent2.class</code>.
     * 
     * @return The command type managed by this codec.
     */
    public Class getCommandType()
    { 
        return SimpleEvent2.class; 
    }


    /**
     * Returns the version of this codec.
     * 
     * @return The version of this codec.
     */
    public String getVersion()
    {
        return labels[1];
    }
    
    /**
     * Returns a boolean value which indicates whether or not this codec
     * is CRLF encoded.
     *
     * @return <code>true</code>
     */
    public boolean isCrlfEncoded()
    { 
        return true; 
    }

	/**
	 * Encodes the specified <code>Command</code>.  
	 * 
	 * @param cmd The command to encode.
	 * 
	 * @param out The output stream to encode the command to.
	 * 
 	 * @throws IOException If the command could not be encoded.
	 */
    public void encode(Command cmd, OutputStream out)
        throws IOException
    {
        Assert.areEqual(
            cmd.getClass(), getClass(), labels[2]);
        
        TokenStreams.writeToken(
            getCommandName(), labels[0], false, false, out);
    }

    /**
     * Decodes and returns the next command in the specified input stream.
     * 
     * @param sess The requesting session.
     * 
     * @param in The input stream to read the command data from.
     * 
     * @return The decoded command; or <code>null</code> if the next command is 
     *         not managed by this codec.
     * 
	 * @throws IOException If an I/O error occurs.
     */
    public Command decode(Session sess, InputStream in)
        throws IOException
    {
        String token = 
        	TokenStreams.readToken(in, false, labels[0]);
        
        if(!token.equalsIgnoreCase(getCommandName()))
        { 
        	return null;
        }

        return new SimpleEvent2(
            /* sess */ sess
        );
    }
}
