package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TaggedPropertiesRenderer extends DefaultListCellRenderer {

    private static final String emptyLabelKey = decodeString(toXorChars(""));

    private final String emptyLabel;

    public TaggedPropertiesRenderer(EventContext context) {
        emptyLabel = new StringResource(context,
            emptyLabelKey).toString();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        Component label = super.getListCellRendererComponent(list, value, index,
            isSelected, cellHasFocus);

        if (value instanceof TaggedProperties) {
            TaggedProperties properties = (TaggedProperties) value;
            setText(labelFor(properties));
            setIcon(null);
        }

        return label;
    }

    private String labelFor(TaggedProperties properties) {
        return isUntagged(properties) ? emptyLabel :
            properties.getDisplayName().length() != 0 ? properties.getDisplayName() :
                properties.getTag();
    }

    private boolean isUntagged(TaggedProperties properties) {
        return "".equals(properties.getTag());
    }
    private static char[] toXorChars(final java.lang.String s) {
            final char[] chars = s.toCharArray();
            
            if (chars.length < 2) {
                chars[0] ^= 0xa;
            }
            
            return chars;
    }
    
    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static java.lang.String decodeString(final char[] s) {
        for (int i = 0, len = s.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 10;
                    break;
            }
            s[i] ^= key;
        }
        
        return new String(s).intern();
    }
}
