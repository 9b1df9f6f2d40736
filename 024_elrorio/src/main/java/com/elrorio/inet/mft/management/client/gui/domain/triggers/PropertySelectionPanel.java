package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.VariableExpression;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class PropertySelectionPanel extends JPanel {
    private final JComboBox selector = new JComboBox();
    private ObjectProperty[] properties;
    final ConditionEditorPanel owner;

    public PropertySelectionPanel(ConditionEditorPanel editor) {
        super(new FlowLayout(FlowLayout.LEFT));
        owner = editor;
        selector.addItemListener(new ConditionItemListener(this, editor));
        add(selector);
        setVisible(true);
    }

    public void setProperties(ObjectProperty[] properties) {
        this.properties = properties;
        selector.setModel(new DefaultComboBoxModel(properties));
        ConditionEditorPanel.refreshSelection(owner);
    }

    public ObjectProperty[] getProperties() {
        return properties;
    }

    public ObjectProperty getSelectedProperty() {
        return (ObjectProperty)selector.getSelectedItem();
    }

    public void selectVariable(VariableExpression expression) {
        String name = expression.getVariableName();
        ObjectProperty property = ConditionEditorPanel.findProperty(owner, name);
        selector.setSelectedItem(property);
        ConditionEditorPanel.refreshSelection(owner);
    }

    @Override
    public void setEnabled(boolean enabled) {
        selector.setEnabled(enabled);
        super.setEnabled(enabled);
    }
}
