package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameValueRequest2 implements Request<NameValueRequestHandler2> {

    private final String key;
    private final String value;
    private static final String[] strings;
    
    public NameValueRequest2(String s, String s1)
    {
        Assert.notNull(s);
        key = s;
        Assert.notNull(s1);
        value = s1;
    }

    @Override
	public boolean accept(NameValueRequestHandler2 requesthandler, EventContext eventcontext)
        throws Request.RequestException
    {
        requesthandler.handle(this, eventcontext);
        return true;
    }

    @Override
	public void onNotHandled()
        throws Request.RequestException
    {
        throw new Request.RequestNotHandledException(this);
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    @Override
	public String toString()
    {
        return (new StringBuilder()).append(strings[1]).append(key).append('\'').append(strings[0]).append(value).append('\'').append('}').toString();
    }

    static 
    {
        strings = (new String[] {
            NameValueRequest2.unscramble(NameValueRequest2.scrambleChars("")), NameValueRequest2.unscramble(NameValueRequest2.scrambleChars(""))
        });
    }

    private static char[] scrambleChars(String str) {
    	char ac[] = str.toCharArray();
    	if(ac.length < 2) {
    		char c = ac[0];
    		c ^= 0x27;
    		ac[0] = c;
    	}
    	return ac;
    }
    
    // XORs each char with a key that repeats every five positions
	private static String unscramble(char ac[]) {
    	
    	char ac1[] = ac;
    	int length = ac1.length;
    	for (int j = 0; length > j; j++) {
    		char c = ac1[j];
    		int i;
    		switch(j % 5) {
    		case 0: 
    			i = 114;
    			break;
            case 1: 
                i = 41;
                break;
            case 2:
                i = 104;
                break;
            case 3: 
                i = 52;
                break;
            default: 
                i = 39;
                break;
    		}
    		ac1[j] = (char)(c ^ i);
    	}
    	return (new String(ac1)).intern();
    }

}
