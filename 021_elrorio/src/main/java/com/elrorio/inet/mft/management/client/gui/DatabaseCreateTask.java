package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceDescriptorTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class DatabaseCreateTask extends BackgroundTask {
   private static final String titleKey;
   private static String xorDecode( char[] source ) { int length = source.length; char[] data = source; for ( int index = 0; index < ( length = length ); index++ ) {char[] chars = data; int pos = index;char cVar6 = chars[pos]; byte xorKey = 0; switch ( index % 5 ) { case 0: xorKey = 34; break; case 1: xorKey = 1; break; case 2: xorKey = 44; break; case 3: xorKey = 79; break; default: xorKey = 35; break; } cVar6 = (char) ( cVar6 ^ xorKey );
            chars[pos] = cVar6; } return new String( data ).intern(); }
   private static char[] toXorChars( String value ) { char[] data = value.toCharArray(); if ( 2 > data.length ) {data[0] = (char) ( data[0] ^ 35 );}; return data; }
    static { titleKey = xorDecode( toXorChars( "" ) ); }


	public DatabaseCreateTask( EventContext context, String service, ServiceDescriptor descriptor ) {
		super( context, new StringResource( context, titleKey ).toString(), new ServiceDescriptorTask( context, service, descriptor ) );
	}


    public void runToCompletion() throws Throwable {
        start();
        assertSuccess();
    }
}
