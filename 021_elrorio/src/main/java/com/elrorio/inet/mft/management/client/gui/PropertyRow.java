package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.reflection.ObjectProperty;

import javax.swing.JLabel;

final class PropertyRow {

    private final JLabel nameLabel;
    private final ValueEditorPanel editor;
    final ExpressionEditorPanel2 owner;

    public PropertyRow(ExpressionEditorPanel2 panel, ObjectProperty property) {
        owner = panel;
        nameLabel = new JLabel(property.getName());
        editor = new ValueEditorPanel();

        editor.setValueType(property.getPropertyType());
    }

    public String getName() {
        return nameLabel.getText();
    }

    public Object getValue() {
        return editor.getValue();
    }

    public void addTo(GridBagPanel panel) {
        panel.addLine(nameLabel, editor);
    }
}
