package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class ResourceEditDialog extends StandardDialog {

    // string resources
    private static final String titleKey = decodeString(toXorChars(""));
    private static final String nameKey = decodeString(toXorChars(""));
    private static final String labelKey = decodeString(toXorChars(""));

    public ResourceEditDialog(EventContext context, ResourceDescriptor descriptor) {
        super(Registry.getFrame(), "", new ResourceEditPanel(context,
                        new StringResource(context, nameKey).toString(),
                        new StringResource(context, labelKey).toString(),
                        new FtpConnectEvent(context, descriptor).getEditor().getPanel()), context);
        setTitle(new StringResource(context, titleKey).toString(content.toString()));
        packed = false;
        setSize(470, 650);
    }

    public ResourceDescriptor getDescriptor() {
        return ((ResourceEditor)getContent()).getDescriptor();
    }

    private static char[] toXorChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 0x35;
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, c = buffer.length; i < c; i++) ((char[])buffer)[i] ^= "T5h)5".charAt(i % 5);
        return new String(buffer).intern();
    }
}
