package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.util.Locale;

public final class LocaleDialog extends StandardDialog {

    private static int[] keys = new int[] {123, 63, 81, 82, 86};

    private final static String titleKey = decodeString(encodeChars(""));
    private final LocaleSelectionPanel content;

    private final static Dimension dialogSize = new Dimension(350, 240);

    public LocaleDialog(EventContext context, Locale[] locales) {
        super(null, (new StringResource(context, titleKey)).toString(), new LocaleSelectionPanel(context, locales), context);
        content = (LocaleSelectionPanel)getContent();
        setSize(dialogSize);
    }

    public Locale getSelectedLocale() {
        return content.getSelectedLocale();
    }

    private static char[] encodeChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x56;
        return chars;
    }

	// XOR-decodes the buffer with the five-value key cycle
	private static String decodeString(char[] buffer) {
		int count = buffer.length;
		for (int i = 0; i < count ; i++) {
			buffer[i] ^= keys[i % 5];
		}
		return (new String(buffer)).intern();
	}

}
