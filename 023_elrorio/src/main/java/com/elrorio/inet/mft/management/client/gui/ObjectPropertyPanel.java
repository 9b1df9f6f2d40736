package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.VariableExpression;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class ObjectPropertyPanel
  extends JPanel
{
  private final JComboBox comboBox = new JComboBox();
  private ObjectProperty[] properties;
  final PropertyListPanel owner;

  public ObjectPropertyPanel(PropertyListPanel owner)
  {
    super(new FlowLayout(0));
    this.owner = owner;
    comboBox.addItemListener(new PropertyItemListener(this));
    add(comboBox);

    setVisible(true);
  }

  public void setProperties(ObjectProperty[] properties) {
    this.properties = properties;
    comboBox.setModel(new DefaultComboBoxModel(properties));
    PropertyListPanel.refreshState(owner);
  }

  public ObjectProperty[] getProperties() {
    return properties;
  }

  public ObjectProperty getSelectedProperty() {
    return (ObjectProperty)comboBox.getSelectedItem();
  }

  public void setVariable(VariableExpression expression) {
    String variableName = expression.getVariableName();
    comboBox.setSelectedItem(PropertyListPanel.findProperty(owner, variableName));
    PropertyListPanel.refreshState(owner);
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    comboBox.setEnabled(enabled);
    super.setEnabled(enabled);
  }
}
