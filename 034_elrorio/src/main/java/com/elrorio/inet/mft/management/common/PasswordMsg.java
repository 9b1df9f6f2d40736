/*
 * Carries a password in a manager message. createOutgoing fetches a fresh id through GetIdRequest,
 * the same way ManagerMsg.getId does, and the constructor rejects a null password. The parameter
 * text shows the id but not the password, and accept calls no handler.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class PasswordMsg extends ManagerMsg
{

    /**
     * PasswordMsgAssembler.restore uses the public constructor instead, passing the id read from
     * the wire.
     */
    public static PasswordMsg createOutgoing(Session session, String password)
    {
        GetIdRequest r = new GetIdRequest(session);
        return new PasswordMsg(session, r.fire().getId(), password);
    }

    public PasswordMsg(Session session, long id, String password)
    {
        super(session, id);
        Assert.notNull(password);
        this.password = password;
    }

    public String getPassword()
    {
        return password;
    }

    public String getName()
    {
        return strings[2];
    }

    public String getParametersString()
    {
        return strings[1] + id + strings[0];
    }

    protected void accept(EventHandler baseHandler)
    {
    }

    private final String password;
    private static final String strings[] = {
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String s)
    {
    	char[] tmp = s.toCharArray();
    	if( tmp.length<2 )
            tmp[0] ^= 80;
		return tmp;
    }

    private static String decodeString(char[] tmp)
    {
    	char[] cs = tmp;
		for(int i=0, len=tmp.length; i<len; i++ )
			switch( i%5 ) 
			{
				case 0:
					tmp[i] = (char) (cs[i]^98);
					break;
				case 1:
					tmp[i] = (char) (cs[i]^60);
					break;
				case 2:
					tmp[i] = (char) (cs[i]^26);
					break;
				case 3:
					tmp[i] = (char) (cs[i]^17);
					break;
				default:
					tmp[i] = (char) (cs[i]^80);
					break;
			}
    	return new String( tmp ).intern();
    }
}
