package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.VariableExpression;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class PropertySelectorPanel
extends JPanel {

    public PropertySelectorPanel(EditorFactory editorfactory) {
        super(new FlowLayout(0));
        comboBox = new JComboBox();
        owner = editorfactory;
        comboBox.addItemListener(new ReloadOnItemChangeListener(this));
        add(comboBox);
        setVisible(true);
    }

    public void setProperties(ObjectProperty aobjectproperty[]) {
        properties = aobjectproperty;
        comboBox.setModel(new DefaultComboBoxModel(properties));
        EditorFactory.refreshEditor(owner);
    }

    public ObjectProperty[] getProperties() {
        return properties;
    }

    public ObjectProperty getSelectedProperty() {
        Object obj = comboBox.getSelectedItem();
        return (ObjectProperty) obj;
    }

    public void selectVariable(VariableExpression variableexpression) {
        String s = variableexpression.getVariableName();
        Object obj = EditorFactory.findProperty(owner, s);
        comboBox.setSelectedItem(obj);
        EditorFactory.refreshEditor(owner);
    }

    @Override
    public void setEnabled(boolean flag) {
        comboBox.setEnabled(flag);
        super.setEnabled(flag);
    }

    private final JComboBox comboBox;
    private ObjectProperty properties[];
    final EditorFactory owner;
}
