package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

public class CredentialsDialog extends StandardDialog {

    private static final String dialogTitle = decodeString(stringToChars(""));

    public CredentialsDialog(EventContext context) {
        super(null, new StringResource(context, dialogTitle).toString(), new CredentialsPanel(context), context);
    }

    public String getUsername() {
        return ((CredentialsPanel)content).getUsername();
    }

    public String getPassword() {
        return ((CredentialsPanel)content).getPassword();
    }

    // first step of decoding an obfuscated string constant
    private static char[] stringToChars(String xorString) {
        char[] xorChars = xorString.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 106;
        }
        return xorChars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] xorChars) {
        char[] decodedChars = xorChars;
        for (int i = 0, limit = decodedChars.length; i < limit; i++) {
            switch (i % 5) {
                case 2:
                    decodedChars[i] ^= 123;
                    break;
                case 0:
                    decodedChars[i] ^= 11;
                    break;
                case 3:
                    decodedChars[i] ^= 47;
                    break;
                default:
                    decodedChars[i] ^= 106;
                    break;
                case 1:
                    decodedChars[i] ^= 9;
                    break;
            }
        }
        return new String(decodedChars).intern();
    }
}
