package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TaggedPropertiesListCellRenderer extends DefaultListCellRenderer {
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String emptyTagKey = decode(toChars(""));

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final String emptyTagText;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public TaggedPropertiesListCellRenderer(EventContext context) {
        emptyTagText = new StringResource(context, emptyTagKey).toString();
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {

        Component rendererComponent =
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof TaggedProperties) {
            TaggedProperties tagHolder = (TaggedProperties) value;
            setText(getLabelText(tagHolder));
            setIcon(null);
        }

        return rendererComponent;
    }

    private String getLabelText(TaggedProperties tagHolder) {
        return isEmptyTag(tagHolder)
            ? emptyTagText
            : tagHolder.getDisplayName().length() != 0 ? tagHolder.getDisplayName() : tagHolder.getTag();
    }

    private boolean isEmptyTag(TaggedProperties tagHolder) {
        return "".equals(tagHolder.getTag());
    }

    private static char[] toChars(String src) {
        char c[] = src.toCharArray();
        if (c.length < 2)
            c[0] ^= 0x5c;
        return c;
    }

    private static String decode(char[] chars) {
        for (int ci = 0, cln = chars.length; ci < cln; ci++) {
            chars[ci] = (char) (chars[ci] ^ ((ci % 5) == 0 ? 0x36 : (ci % 5) == 1 ? 0x59 : (ci % 5) == 2 ? 0x7d : (ci % 5) == 3 ? 0x35 : 0x5c));
        }
        return new String(chars).intern();
    }
}
