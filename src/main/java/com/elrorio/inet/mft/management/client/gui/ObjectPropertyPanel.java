package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.VariableExpression;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class ObjectPropertyPanel extends JPanel {

    private final JComboBox combo = new JComboBox();
    private ObjectProperty[] properties;
	
	final ExpressionTreePanel owner;
	
    public ObjectPropertyPanel(final ExpressionTreePanel treePanel) {
        super(new FlowLayout(FlowLayout.LEFT));
        owner = treePanel;
        combo.addItemListener(new ComboChangeListener(this));
        add(combo);
        setVisible(true);
    }

    public void setProperties(ObjectProperty[] properties) {
        this.properties = properties;
        combo.setModel(new DefaultComboBoxModel(properties));
        ExpressionTreePanel.updateFields(owner);
    }

    public ObjectProperty[] getProperties() {
        return properties;
    }

    public ObjectProperty getSelectedProperty() {
        return (ObjectProperty)combo.getSelectedItem();
    }

    public void selectVariable(VariableExpression expr) {
        String varName = expr.getVariableName();
        combo.setSelectedItem(ExpressionTreePanel.findProperty(owner, varName));
        ExpressionTreePanel.updateFields(owner);
    }

    @Override
    public void setEnabled(boolean enabled) {
        combo.setEnabled(enabled);
        super.setEnabled(enabled);
    }
}
