package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class ResourceEditDialog extends StandardDialog {

    private static final String titleKey;
    private static final String headerKey = xorToString(xorToChars(""));
    private static final String footerKey = xorToString(xorToChars(""));

    static {
        titleKey = xorToString(xorToChars(""));
    }

    public ResourceEditDialog(EventContext context, ResourceDescriptor descriptor) {
        super(Registry.getFrame(),
              "",
              new ResourceEditPanel(context,
                                    new StringResource(context, headerKey).toString(),
                                    new StringResource(context, footerKey).toString(),
                                    new ResourceDescriptorHolder(context, descriptor).getEditor().getPanel()),
              context);
        setTitle(new StringResource(context, titleKey).toString(descriptor.getName()));
        packed = false;
        setSize(470, 650);
    }

    public ResourceDescriptor getDescriptor() {
        return ((ResourceEditor) getContent()).getDescriptor();
    }

    // Decodes an obfuscated resource key (first step).
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // Decodes an obfuscated resource key (second step).
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
