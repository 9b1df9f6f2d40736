package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class ResourceSelectDialog extends StandardDialog {

    private static final String titleKey = xorToString(xorToChars(""));

    public ResourceSelectDialog(EventContext context) {
        super(Registry.getFrame(),
                new StringResource(context, titleKey).toString(),
                new ResourceSelectPanel(context, true),
                context);
        packed = false;
        setSize(470, 650);
    }

    public ResourceDescriptor getDescriptor() {
        return ((ResourceSelectPanel) getContent()).getDescriptor();
    }

    // Decodes an obfuscated resource key (first step).
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // Decodes an obfuscated resource key (second step).
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
