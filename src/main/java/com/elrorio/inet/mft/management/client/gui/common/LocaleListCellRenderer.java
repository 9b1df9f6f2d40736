/*
 * List renderer that shows a Locale as its language name in the default locale and leaves other
 * values to the default rendering.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class LocaleListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
    boolean isSelected, boolean cellHasFocus)
    {
        Component cell = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Locale) {
            Locale locale = (Locale) value;
            // The icon is cleared so a Locale cell shows text only; for example, Locale.GERMAN
            // shows as "German" under an English default locale.
            setIcon(null);
            setText(locale.getDisplayLanguage());
        }
        return cell;
    }
}
