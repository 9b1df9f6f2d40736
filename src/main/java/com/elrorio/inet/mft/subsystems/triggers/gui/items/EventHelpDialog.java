package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import java.awt.Component;
import java.awt.Font;

public class EventHelpDialog extends HelpDialog<EventHelpDialog.HelpProvider> {

    private static final String DESCRIPTION_KEY;
    private static final String EVENT_KEY;
    private static final String[] dialogStrings;

    static {
        DESCRIPTION_KEY = xorDecode(xorChars(""));
        EVENT_KEY = xorDecode(xorChars(""));
        dialogStrings = new String[]{
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars(""))
        };
    }

    public EventHelpDialog(Component parent) {
        super(parent);
    }

    protected Font getFont() {
        return Font.decode(resources.getString(dialogStrings[2]));
    }

    protected String createHelp(HelpProvider provider) {
        String eventName = provider.getEventName();
        String description = provider.getDescription();
        String format = resources.getString(dialogStrings[1]);
        return format
                .replace(EVENT_KEY, eventName)
                .replace(DESCRIPTION_KEY, description != null ? description : "");
    }

    protected void initI18n() {
        super.initI18n();
        dialog.setTitle(resources.getString(dialogStrings[0]));
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    private static String xorDecode(char[] encChars) {
        char[] xor = new char[]{
                19,
                66,
                60,
                41,
                48,
        };
        for (int i = 0, l = encChars.length, k = xor.length; i < l; i++) {
            encChars[i] ^= xor[i % k];
        }
        return new String(encChars).intern();
    }

    public interface HelpProvider extends com.elrorio.inet.mft.subsystems.triggers.gui.items.HelpProvider {

        String getEventName();

        String getDescription();
    }
}
