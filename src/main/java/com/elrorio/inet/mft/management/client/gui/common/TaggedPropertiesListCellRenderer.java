/*
 * Renders TaggedProperties entries in a list by their tag and shows a localized default-locale
 * label when the tag is empty; any other value keeps the default renderer's look.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TaggedPropertiesListCellRenderer extends DefaultListCellRenderer {
    private static final String DEFAULT_LOCALE = "TaggedPropertiesListCellRenderer.DEFAULT_LOCALE";

    private final String defaultLocale;

    public TaggedPropertiesListCellRenderer(EventContext context) {
        defaultLocale = new StringResource(context, DEFAULT_LOCALE).toString();
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass first sets the colours, font and focus border for the selection state;
        // only the text and icon are then overridden, and the same component is returned.
        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof TaggedProperties) {
            TaggedProperties nameNode = (TaggedProperties) value;
            String tag = nameNode.getTag();
            if (tag.equals(""))
                tag = defaultLocale;
            setIcon(null);
            setText(tag);
        }
        return comp;
    }
}
