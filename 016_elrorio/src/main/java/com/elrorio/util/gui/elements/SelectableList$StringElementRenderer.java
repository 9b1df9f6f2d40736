package com.elrorio.util.gui.elements;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The StringElementRendered class represents a cell renderer for rendering
 * SelectabbleList elements. It is represented as a <code>JCheckBox</code>
 * and displays it as selected or not based on whether the element is
 * enabled and/or selected.
 */
public class SelectableList$StringElementRenderer extends JCheckBox implements ListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        SelectableList$Element element = (SelectableList$Element)value;

        setEnabled(element.enabled);
        setSelected(element.selected);
        setText(element.value.toString());
        return this;
    }
}
