package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class ResourceSelectDialog extends StandardDialog {

    // string resources
    private static final String titleKey = decodeString(toXorChars(""));

    public ResourceSelectDialog(EventContext context) {
        super(Registry.getFrame(), new StringResource(context, titleKey).toString(),
                        new ResourceSelectPanel(context, true), context);
        packed = false;
        setSize(470, 650);
    }

    public ResourceDescriptor getDescriptor() {
        return ((ResourceSelectPanel)getContent()).getDescriptor();
    }

    private static char[] toXorChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 0x3a;
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, c = buffer.length; i < c; i++) ((char[])buffer)[i] ^= "|%fG:".charAt(i % 5);
        return new String(buffer).intern();
    }
}
