package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.reflection.ObjectProperty;

import javax.swing.JLabel;

final class PropertyRow {

    private final JLabel label;
    private final ParameterValuePanel valueEditor;
    final ExpressionPropertiesPanel owner;

    public PropertyRow(ExpressionPropertiesPanel owner, ObjectProperty property) {
        this.owner = owner;
        label = new JLabel(property.getName());

        valueEditor = new ParameterValuePanel();
        valueEditor.setValueType(property.getPropertyType());
    }

    public String getLabelText() {
        return label.getText();
    }

    public Object getValue() {
        return valueEditor.getValue();
    }

    public void addTo(GridBagPanel panel) {
        panel.addLine(label, valueEditor);
    }
}
