package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class LocaleCellRenderer2 extends DefaultListCellRenderer {

    private static final String resourceKey = decodeString(xorChars(""));

    private final String emptyLabel;

    public LocaleCellRenderer2(EventContext eventContext) {
        emptyLabel = new StringResource(eventContext, resourceKey).toString();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof TaggedProperties) {
            TaggedProperties properties = (TaggedProperties) value;
            setText(getDisplayText(properties));
            setIcon(null);
        }
        return component;
    }

    private String getDisplayText(TaggedProperties properties) {
        return isEmptyTag(properties) ? emptyLabel :
                (properties.getDisplayName().length() != 0 ?
                        properties.getDisplayName() : properties.getTag());
    }

    private boolean isEmptyTag(TaggedProperties properties) {
        return "".equals(properties.getTag());
    }

    private static char[] xorChars(String input) {
        char[] output = input.toCharArray();
        output[0] ^= (output.length < 2) ? (char) 19 : (char) 0;
        return output;
    }

    private static String decodeString(char[] toDecode) {
        char[] decoded = new char[toDecode.length];
        for (int i = 0, size = toDecode.length; i < size; i++) {
            decoded[i] = (char) (toDecode[i] ^ (char) keyForIndex(i));
        }
        return new String(decoded).intern();
    }

    private static int keyForIndex(int index) {
        switch (index % 5) {
            case 0:
                return 46;
            case 1:
                return 55;
            case 2:
                return 79;
            case 3:
                return 115;
            default:
                return (int) 19;
        }
    }

}
