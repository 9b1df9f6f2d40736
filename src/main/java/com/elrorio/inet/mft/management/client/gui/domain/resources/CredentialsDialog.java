package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

public class CredentialsDialog extends StandardDialog {

    private static final String titleKey = xorToString(xorToChars(""));

    public CredentialsDialog(EventContext context) {
        super(Registry.getFrame(), new StringResource(context, titleKey).toString(), new CredentialsPanel(context), context);
    }

    public String getUsername() {
        return ((CredentialsPanel) content).getUsername();
    }

    public String getPassword() {
        return ((CredentialsPanel) content).getPassword();
    }

    // Decodes an obfuscated resource key (first step).
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // Decodes an obfuscated resource key (second step).
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
