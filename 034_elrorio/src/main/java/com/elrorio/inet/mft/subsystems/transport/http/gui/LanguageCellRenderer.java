package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.TaggedProperties;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class LanguageCellRenderer extends DefaultListCellRenderer {
	
	private final String defaultLocale = defaultLocaleLabel;

	private static final String defaultLocaleLabel = decodeString(toKeyChars(""));
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if ( value instanceof TaggedProperties ) {
			setText(getName((TaggedProperties) value));
			setIcon(null);
		}
		return component;
	}
	
	private String getName(final TaggedProperties tprops) {
		return isDefault(tprops) ? defaultLocale
		                         : tprops.getDisplayName().length() != 0 ? tprops.getDisplayName()
		                                                                 : tprops.getTag();
	}

	private boolean isDefault(TaggedProperties tprops) {
		return "".equals(tprops.getTag());
	}
	
	private static char[] toKeyChars(String k) {
        char[] chars = k.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decodeString(char[] obfuscated) {
        int[] keySequence = {16, 97, 41, 14, 21};
        for (int i = 0, n = obfuscated.length; n > i; i++) {
            obfuscated[i] ^= keySequence[i % keySequence.length];
        }
        return new String(obfuscated).intern();
    }
}
