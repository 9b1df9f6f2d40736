package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.ServiceUpdate;
import com.elrorio.inet.mft.management.client.gui.common.ServiceTask;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class TransferOperationDialog
    extends ServiceTask {

    private static final String title = decodeString(toCharArrayXor(""));

    public TransferOperationDialog(EventContext context, String domainName, ServiceDescriptor[] modelServices,
                                   ServiceDescriptor[] currentServices, Configuration[] configurations) {
        super(context, new StringResource(context, title).toString(),
              new ServiceUpdate(context, domainName, modelServices, currentServices, configurations));
    }


    public void runToCompletion()
        throws Throwable {
        start();
        assertSuccess();
    }
    // Reverses the XOR obfuscation of the string constants
    private static char[] toCharArrayXor(String cmd){ char[] os=cmd.toCharArray(); if(os.length<2){os[0]^=0x10;} return os;}
private static String decodeString(final char[] xorChars){ int len = xorChars.length; char[] data = xorChars; for(int i=0 ; i<len ; i++){ int key; switch(i %5){ case 0:key = 85;break; case 1:key = 43;break; case 2:key = 27;break; case 3:key = 31;break; default:key = 16;break;} data[i]^=key;} return new String(data).intern();}
}
