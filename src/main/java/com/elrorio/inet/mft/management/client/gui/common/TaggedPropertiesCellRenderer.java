package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TaggedPropertiesCellRenderer extends DefaultListCellRenderer {

	private static final String resourceKey = xorDecode(toKeyChars(""));

	private final String blankLabel;

	public TaggedPropertiesCellRenderer(EventContext context) {
		this.blankLabel = new StringResource(context, resourceKey).toString();
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component parent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof TaggedProperties) {
			TaggedProperties properties = (TaggedProperties) value;
			setText(displayText(properties));
			setIcon(null);
		}

		return parent;
	}

	private String displayText(TaggedProperties properties) {
		return isBlankTag(properties) ? blankLabel : properties.getDisplayName().length() != 0 ? properties.getDisplayName() : properties.getTag();
	}

	private boolean isBlankTag(TaggedProperties properties) {
		return "".equals(properties.getTag());
	}
	private static char[] toKeyChars(String in) {
	char[] chars = in.toCharArray();
	if (chars.length < 2) {
	chars[0] ^= 0x27;
	}
	return chars;
	}
	// XOR-decodes the characters with a repeating five-value key.
	private static String xorDecode(char[] in) {
	for (int i = 0, length = in.length; i < length; i++) {
	int xorKey;
	switch (i % 5) {
	case 0: xorKey = 67; break;
	case 1: xorKey = 76; break;
	case 2: xorKey = 50; break;
	case 3: xorKey = 42; break;
	default: xorKey = 39;
	}
	in[i] = (char)(in[i] ^ xorKey);
	}
	return new String(in).intern();
	}
}
