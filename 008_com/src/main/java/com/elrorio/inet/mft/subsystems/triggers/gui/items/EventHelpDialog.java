package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import java.awt.Component;
import java.awt.Font;

public class EventHelpDialog extends HelpDialog<EventHelpDialog.HelpProvider> {

    private static final String DESCRIPTION_KEY = decodeString(encodeString(""));
    private static final String EVENT_KEY = decodeString(encodeString(""));
    private static final String[] strings = new String[]{decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString(""))};

    public EventHelpDialog(Component parent) {
        super(parent);
    }

    protected Font getFont() {
        return Font.decode(resources.getString(strings[0]));
    }

    protected String createHelp(HelpProvider provider) {
        String event = provider.getEventName();
        String help = provider.getDescription();
        return resources.getString(strings[2]).replace(EVENT_KEY, event).replace(DESCRIPTION_KEY, help != null ? help : "");
    }

    protected void initI18n() {
        super.initI18n();
        dialog.setTitle(resources.getString(strings[1]));
    }

    private static char[] encodeString(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // Reverses the XOR scrambling of a string constant
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= new int[]{0x0e, 0x68, 0x65, 0x73, 0x53}[i % 5];
        }
        return new String(chars).intern();
    }

    public interface HelpProvider extends com.elrorio.inet.mft.subsystems.triggers.gui.items.HelpProvider {
        public String getEventName();

        public String getDescription();
    }
}
