/*
 * Carries an acknowledgement with nothing but its id; OkMsgAssembler sends it as type 3 with an
 * empty payload. Its name and parameter text come from the class's string table, the latter
 * followed by the id, and accept passes it to an OkMsg$Handler.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.Session;
import com.elrorio.util.event.EventHandler;

public class OkMsg extends ManagerMsg
{

    public OkMsg(Session session, long id)
    {
        super(session, id);
    }

    public String getName()
    {
        return strings[0];
    }

    public String getParametersString()
    {
        return strings[1] + id;
    }

    /**
     * The handler must be an OkMsg$Handler; any other type makes the cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler baseHandler)
    {
        ((OkMsg$Handler)baseHandler).handle(this);
    }

    private static final String strings[] = {
        decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String s)
    {
    	char[] tmp = s.toCharArray();
    	if( tmp.length<2 )
            tmp[0] ^= 100;
		return tmp;
    }

    private static String decodeString(char[] tmp)
    {
    	char[] cs = tmp;
		for(int i=0, len=tmp.length; i<len; i++ )
			switch( i%5 ) 
			{
				case 0:
					tmp[i] = (char) (cs[i]^101);
					break;
				case 1:
					tmp[i] = (char) (cs[i]^57);
					break;
				case 2:
					tmp[i] = (char) (cs[i]^63);
					break;
				case 3:
					tmp[i] = (char) (cs[i]^69);
					break;
				default:
					tmp[i] = (char) (cs[i]^100);
					break;
			}
    	return new String( tmp ).intern();
    }
}
