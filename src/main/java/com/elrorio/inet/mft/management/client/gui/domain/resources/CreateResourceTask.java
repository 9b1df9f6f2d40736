package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.DeleteReverseProxyTask;
import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class CreateResourceTask extends ManagementTask {

    // string resources
    private static final String titleKey = decode(toChars(""));

    public CreateResourceTask(EventContext context, String domain, String proxyName) {
        super(context, new StringResource(context, titleKey).toString(),
                        new DeleteReverseProxyTask(context, domain, proxyName));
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
        if (buffer.length < 2) buffer[0] ^= 0x57;
        return buffer;
    }

    private static String decode(char[] buffer) {
        for (int i = 0, c = buffer.length; i < c; i++) ((char[])buffer)[i] ^= "nKm{W".charAt(i % 5);
        return new String(buffer).intern();
    }

}
