/*
 * Converts OkMsg to and from its wire form under type 3. The payload is empty: store writes
 * nothing, and restore builds the message from the session and id alone.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.Session;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OkMsgAssembler
    implements ManagerMsgAssembler
{

    public OkMsgAssembler()
    {
    }

    public int getMessageType()
    {
        return 3;
    }

    public Class getMessageClass()
    {
        return OkMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out)
        throws IOException
    {
        // Only checks that the message class is exactly OkMsg, so a subclass fails the check;
        // nothing is written to the stream.
        Assert.areEqual(getMessageClass(), msg.getClass(), assertMessage);
    }

    public ManagerMsg restore(Session session, long id, InputStream in)
        throws IOException
    {
        // The stream is not read, as an OkMsg has no payload bytes.
        return new OkMsg(session, id);
    }

    private static final String assertMessage = decodeString(encodeChars(""));

    private static char[] encodeChars(String s)
    {
    	char[] tmp = s.toCharArray();
    	if( tmp.length<2 )
            tmp[0] ^= 24;
		return tmp;
    }

    private static String decodeString(char[] tmp)
    {
    	char[] cs = tmp;
		for(int i=0, len=tmp.length; i<len; i++ )
			switch( i%5 ) 
			{
				case 0:
					tmp[i] = (char) (cs[i]^35);
					break;
				case 1:
					tmp[i] = (char) (cs[i]^96);
					break;
				case 2:
					tmp[i] = (char) (cs[i]^93);
					break;
				case 3:
					tmp[i] = (char) (cs[i]^57);
					break;
				default:
					tmp[i] = (char) (cs[i]^24);
					break;
			}
    	return new String( tmp ).intern();
    }
}
