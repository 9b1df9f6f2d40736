package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TaggedPropertiesCellRenderer extends DefaultListCellRenderer {
    private static final String emptyTagKey = decrypt(prepare(""));
    private final String emptyTagText;


    public TaggedPropertiesCellRenderer(EventContext context) {
        this.emptyTagText = new StringResource(context, emptyTagKey).toString();
    }

    /**
     * Renders TaggedProperties items by their display name or tag, without an icon;
     * other values keep the default rendering.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof TaggedProperties) {
            setText(textFor((TaggedProperties) value));
            setIcon(null);
        }
        return component;
    }

    private String textFor(TaggedProperties item) {
        return isEmptyTag(item) ?
                emptyTagText : item.getDisplayName().length() != 0 ?
                item.getDisplayName() : item.getTag();
    }

    private boolean isEmptyTag(TaggedProperties entry) {
        return "".equals(entry.getTag());
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
