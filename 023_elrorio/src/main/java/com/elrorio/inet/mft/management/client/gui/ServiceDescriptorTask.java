package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceDescriptorsRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceDescriptorTask extends ResourceTask {

    public ServiceDescriptorTask(EventContext eventContext, String username, ServiceDescriptor[] serviceDescriptors) {
        super(eventContext, new StringResource(eventContext, resourceKey).toString(), new ServiceDescriptorsRequest(eventContext, username, serviceDescriptors));
    }

    public void startAndVerify() throws Throwable {
        start();
        assertSuccess();
    }


    private static final String resourceKey = decode(toCharArray(""));

    private static char[] toCharArray(final String charString) {
        char[] chars = charString.toCharArray();
        if (chars.length < 2) chars[0] ^= 23;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(final char[] charData) {
        for (int step = 0, len = charData.length; step < len; step++)
            charData[step] ^= step % 5 == 0 ? 9 : step % 5 == 1 ? 72 : step % 5 == 2 ? 30 : step % 5 == 3 ? 34 : 23;
        return new String(charData).intern();
    }
}
