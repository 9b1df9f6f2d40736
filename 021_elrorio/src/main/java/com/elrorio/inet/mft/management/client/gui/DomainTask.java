package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.DomainOperation;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class DomainTask extends BackgroundTask
{

    private static final String resourceKey = unscrambleString(scrambleChars(""));

    public DomainTask(EventContext context, DomainDescriptor domainDescriptor)
    {
        super(context, (new StringResource(context, resourceKey)).toString(), new DomainOperation(context, domainDescriptor));
    }

    public void execute()
        throws Throwable
    {
        start();
        assertSuccess();
    }
    
	private static char[] scrambleChars(String x)
	{
		char[] chars = x.toCharArray();
		
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ 0x59);
		
		return chars;
	}
    
    private static String unscrambleString(char[] cs) {
    	int len = cs.length;
    	for( int i = 0; i < len; i++ )
    		cs[i] = (char)(cs[i] ^ 
    				(((i % 5) == 0) ? 0x22 :
    				  (((i % 5) == 1) ? 0x1a :  
    					  (((i % 5) == 2) ? 0x01 : 
    						  (((i % 5) == 3) ? 0x36 : 0x59)))));
    	return new String(cs).intern();
    }
}
