package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.StoreReverseProxyTask;
import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.resources.ResourceDescriptor;

final class UpdateResourceTask extends ManagementTask {

    // string resources
    private static final String titleKey = decode(toChars(""));

    public UpdateResourceTask(EventContext context, String proxyName, ResourceDescriptor descriptor) {
        super(context, new StringResource(context, titleKey).toString(),
                        new StoreReverseProxyTask(context, proxyName, descriptor));
    }

    public void perform() throws Throwable {
        start();
        assertSuccess();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------------------------------------------------------

    private static char[] toChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 0x56;
        return buffer;
    }

    private static String decode(char[] buffer) {
        for (int i = 0, c = buffer.length; i < c; i++) ((char[])buffer)[i] ^= "`o\n[V".charAt(i % 5);
        return new String(buffer).intern();
    }
}
