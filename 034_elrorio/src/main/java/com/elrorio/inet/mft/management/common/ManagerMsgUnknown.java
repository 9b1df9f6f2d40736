/*
 * Represents a received message whose type number has no registered assembler. It keeps the raw
 * type and its own copy of the payload bytes, reports the type number as its name, and shows at
 * most 100 payload bytes in hex when printed.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.Session;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class ManagerMsgUnknown extends ManagerMsg
{

    /**
     * Copies size bytes starting at offset, so the message stays intact when the channel reuses
     * its incoming buffer; offset 5 and size 7 take bytes 5 to 11.
     */
    public ManagerMsgUnknown(Session session, long id, int type, byte dataArray[], int offset, int size)
    {
        super(session, id);
        this.type = type;
        data = new byte[size];
        System.arraycopy(dataArray, offset, data, 0, data.length);
    }

    public int getType()
    {
        return type;
    }

    public byte[] getData()
    {
        return data;
    }

    public String getName()
    {
        return Integer.toString(type);
    }

    public String getParametersString()
    {
        StringBuffer result = new StringBuffer();
        // adjustSize limits the hex dump to 100 bytes even when the payload is longer.
        result.append(strings[1]).append(id).append(strings[0]).append(HexFormat.formatData(data, 0, adjustSize(data.length)));
        return result.toString();
    }

    /**
     * The handler passed in must be a ManagerMsgUnknown$Handler, or the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler baseHandler)
    {
        ((ManagerMsgUnknown$Handler)baseHandler).handle(this);
    }

    private final int type;
    private final byte data[];
    private static final String strings[] = {
        decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String s)
    {
    	char[] tmp = s.toCharArray();
    	if( tmp.length<2 )
            tmp[0] ^= 25;
		return tmp;
    }

    private static String decodeString(char[] tmp)
    {
    	char[] cs = tmp;
		for(int i=0, len=tmp.length; i<len; i++ )
			switch( i%5 ) 
			{
				case 0:
					tmp[i] = (char) (cs[i]^21);
					break;
				case 1:
					tmp[i] = (char) (cs[i]^57);
					break;
				case 2:
					tmp[i] = (char) (cs[i]^86);
					break;
				case 3:
					tmp[i] = (char) (cs[i]^62);
					break;
				default:
					tmp[i] = (char) (cs[i]^25);
					break;
			}
    	return new String( tmp ).intern();
    }
}
