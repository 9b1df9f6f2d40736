package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceStartOperation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class ServiceStartTask4 extends BackgroundTask
{
    private static final String resourceKey = unscrambleString(scrambleChars(""));
    
    public ServiceStartTask4(EventContext context, String serviceName)
    {
        super(context, (new StringResource(context, resourceKey)).toString(), new ServiceStartOperation(context, serviceName));
    }
    
    public ServiceStartTask4 execute()
        throws Throwable
    {
        start();
        assertSuccess();
        return this;
    }
    
	private static char[] scrambleChars(String x)
	{
		char[] chars = x.toCharArray();
		
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ 0x6a);
		
		return chars;
	}
    
    private static String unscrambleString(char[] cs) {
    	int len = cs.length;
    	for( int i = 0; i < len; i++ )
    		cs[i] = (char)(cs[i] ^ 
    				(((i % 5) == 0) ? 0x2f :
    				  (((i % 5) == 1) ? 0x12 :  
    					  (((i % 5) == 2) ? 0x30 : 
    						  (((i % 5) == 3) ? 0x53 : 0x6a)))));
    	return new String(cs).intern();
    }
}
