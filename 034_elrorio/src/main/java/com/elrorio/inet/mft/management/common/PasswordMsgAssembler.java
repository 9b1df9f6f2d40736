/*
 * Converts PasswordMsg to and from its wire form under type 2, with the password as the only
 * payload. Both directions pass the same class-level key to BytesIo, so store and restore must
 * keep using one key for the bytes to round-trip.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PasswordMsgAssembler
    implements ManagerMsgAssembler
{

    public PasswordMsgAssembler()
    {
    }

    public int getMessageType()
    {
        return 2;
    }

    public Class getMessageClass()
    {
        return PasswordMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out)
        throws IOException
    {
        // The cast throws ClassCastException for any message that is not a PasswordMsg.
        String password = ((PasswordMsg)msg).getPassword();
        BytesIo.writeString(password, key, out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in)
        throws IOException
    {
        // The id comes from the channel; only the password string is read here, and a null string
        // would be rejected by the PasswordMsg constructor.
        String password = BytesIo.readString(in, key);
        return new PasswordMsg(session, id, password);
    }

    private static final String key = decodeString(encodeChars(""));

    private static char[] encodeChars(String s)
    {
    	char[] tmp = s.toCharArray();
    	if( tmp.length<2 )
            tmp[0] ^= 88;
		return tmp;
    }

    private static String decodeString(char[] tmp)
    {
    	char[] cs = tmp;
		for(int i=0, len=tmp.length; i<len; i++ )
			switch( i%5 ) 
			{
				case 0:
					tmp[i] = (char) (cs[i]^67);
					break;
				case 1:
					tmp[i] = (char) (cs[i]^112);
					break;
				case 2:
					tmp[i] = (char) (cs[i]^91);
					break;
				case 3:
					tmp[i] = (char) (cs[i]^100);
					break;
				default:
					tmp[i] = (char) (cs[i]^88);
					break;
			}
    	return new String( tmp ).intern();
    }
}
