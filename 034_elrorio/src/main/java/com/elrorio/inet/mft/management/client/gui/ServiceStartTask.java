package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceStartRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceStartTask extends ContextLongTask {

    private static final String title = unmask(toMaskedChars(""));


    public ServiceStartTask(EventContext context, ServiceDescriptor serviceDescriptor) {
        super(context, new StringResource(context, title).toString(), new ServiceStartRequest(context, serviceDescriptor));
    }

    public void perform() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toMaskedChars(String text) {
        char[] buffer = text.toCharArray();
        if (buffer.length < 2) {
            buffer[0] = (char)(buffer[0] ^ '-');
        }
        return buffer;
    }

    private static String unmask(char[] buffer) {
        for (int i = 0, len = buffer.length; i < len; ++i) {
            char x;
            switch (i % 5) {
                case 0 : x = '4'; break;
                case 1 : x = 'z'; break;
                case 2 : x = '\u0001'; break;
                case 3 : x = '\u001D'; break;
                default: x = '-'; break;
            }
            buffer[i] = (char)(buffer[i] ^ x);
        }
        return (new String(buffer)).intern();
    }

}
