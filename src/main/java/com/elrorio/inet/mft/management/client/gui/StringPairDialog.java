package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

class StringPairDialog extends StandardDialog {

    private static final String titleKey = decodeStrings(toKeyChars(""));

    public StringPairDialog(EventContext context) {
        super(null, new StringResource(context, titleKey).toString(), new CredentialsPanel(context), context);
    }

    public String getFirstValue() {
        return ((CredentialsPanel)content).getUsername();
    }

    public String getSecondValue() {
        return ((CredentialsPanel)content).getPassword();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '$');
        }
        return chars;
    }

    private static String decodeStrings(char[] strings) {
        for (int i = 0, l = strings.length; i < l; ++i) {
            strings[i] = (char) (strings[i] ^ ((i % 5) == 0 ? '\003' : ((i % 5) == 1 ? '\005' : (((i % 5) == 2 ? '}' : ((i % 5) == 3 ? 'Q' : '$'))))));
        }
        return new String(strings).intern();
    }
}
