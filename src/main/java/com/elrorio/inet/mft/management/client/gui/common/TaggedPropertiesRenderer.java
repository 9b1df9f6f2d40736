package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TaggedPropertiesRenderer extends DefaultListCellRenderer {

    private static final String resourceKey = decodeString(decodeChars(""));
    private final String blankText;

    public TaggedPropertiesRenderer(EventContext context) {
        this.blankText = new StringResource(context, resourceKey).toString();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component listCellRendererComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof TaggedProperties) {
            setText(labelFor((TaggedProperties) value));
            setIcon(null);
        }
        return listCellRendererComponent;
    }

    private String labelFor(TaggedProperties properties) {
        return isUntagged(properties)
                ? blankText
                : (properties.getDisplayName().length() != 0) ? properties.getDisplayName() : properties.getTag();
    }

    private boolean isUntagged(TaggedProperties properties) {
        return "".equals(properties.getTag());
    }

    // Turns an encoded string into chars; a single char gets an extra XOR
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 102);
        }
        return chars;
    }

    // XORs each char with a key cycling over five values
    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            int magic;
            switch (i % 5) {
                case 0:
                    magic = 58;
                    break;
                case 1:
                    magic = 47;
                    break;
                case 2:
                    magic = 'f';
                    break;
                case 3:
                    magic = 't';
                    break;
                default:
                    magic = 'f';
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ magic);
        }
        return new String(buffer).intern();
    }

}
