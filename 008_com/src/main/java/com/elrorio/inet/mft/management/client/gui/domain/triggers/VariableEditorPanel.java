package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.VariableExpression;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class VariableEditorPanel extends JPanel {

    private final JComboBox propertyBox = new JComboBox();
    final TriggerValueEditors editors;
    private ObjectProperty[] properties;

    public VariableEditorPanel(TriggerValueEditors editors) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.editors = editors;
        propertyBox.addItemListener(new VariableSelectionListener(this, editors));
        add(propertyBox);
        setVisible(true);
    }

    public void setProperties(ObjectProperty[] properties) {
        this.properties = properties;
        propertyBox.setModel(new DefaultComboBoxModel(properties));
        editors.refresh();
    }

    public ObjectProperty[] getProperties() {
        return properties;
    }

    public ObjectProperty getSelectedProperty() {
        return (ObjectProperty) propertyBox.getSelectedItem();
    }

    public void setVariable(VariableExpression variable) {
        String name = variable.getVariableName();
        propertyBox.setSelectedItem(editors.findProperty(name));
        editors.refresh();
    }

    @Override
    public void setEnabled(boolean enabled) {
        propertyBox.setEnabled(enabled);
        super.setEnabled(enabled);
    }

}
