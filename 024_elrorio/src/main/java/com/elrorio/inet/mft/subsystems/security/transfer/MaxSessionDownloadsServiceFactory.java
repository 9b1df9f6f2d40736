package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxSessionDownloadsServiceFactory extends AbstractServiceFactory{
	private static final String serviceName = unscramble(toChars(""));	

	public MaxSessionDownloadsServiceFactory(String filtersDomain, SubsystemContext context) {
		super(serviceName, filtersDomain, context);
	}

	protected boolean supports(ServiceDescriptor descriptor){
		return MaxSessionDownloadsServiceDescriptor.class == descriptor.getClass();
	}

	protected ServiceDescriptor getDefaultDescriptor() {
		return null;
	}

	@SuppressWarnings("unchecked")
	protected Service<EventContext> createService(ServiceDescriptor descriptor, String part) throws Exception {
		MaxSessionDownloadsServiceDescriptor fsd = (MaxSessionDownloadsServiceDescriptor)descriptor;
		return new MaxSessionDownloadsService( fsd.getValue() );
	}
	
	 private static char[] toChars(String string){
         char[] chars = string.toCharArray();
          if( chars.length<2) chars[0]^=47;
         return chars;
	 } // toChars
	
	 private static String unscramble(char[] chars){
     	char[] buffer = chars;
     	for( int i=0,l = buffer.length;i<l;i++)
        		buffer[i]^=(char)(i%5==0?5:i%5==1?24:i%5==2?80:i%5==3?108:47);
     	return new String(buffer).intern();
	 } // unscramble

} // MaxSessionDownloadsServiceFactory
