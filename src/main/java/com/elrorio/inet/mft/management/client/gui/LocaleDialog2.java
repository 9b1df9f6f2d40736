package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.util.Locale;

public final class LocaleDialog2
extends StandardDialog {
    private static final String title = decodeString(stringToChars(""));
    private static final Dimension size = new Dimension(350, 240);
    private final LocalePanel contentPanel;

    public LocaleDialog2(EventContext context, Locale[] locales) {
        super(null, new StringResource(context, title).toString(), new LocalePanel(context, locales), context);
        this.contentPanel = (LocalePanel)this.getContent();
        this.setSize(size);
    }

    public Locale getSelectedLocale() {
        return this.contentPanel.getSelectedLocale();
    }

    private static char[] stringToChars(String toConvert) {
        char[] chars = toConvert.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x43);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 120 : (i % 5 == 1 ? 68 : (i % 5 == 2 ? 35 : (i % 5 == 3 ? 10 : 67)))));
        }
        return new String(chars).intern();
    }
}
