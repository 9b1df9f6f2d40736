package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public final class ChoicePropertyPanel extends PropertyEditorPanel {

    private JCheckBox optionalCheckBox;
    private final JComboBox choiceCombo;

    public ChoicePropertyPanel(EventContext context, PropertyDescriptor propertyDescriptor) {
        super(context, propertyDescriptor);

        ChoiceField choiceField = (ChoiceField)propertyDescriptor.getFieldType();
        choiceCombo = new JComboBox(choiceField.getVariants());

        if (choiceField.isOptional()) {
            optionalCheckBox = new JCheckBox(propertyLabelText);

            new EnablingController(optionalCheckBox, choiceCombo);

            add(optionalCheckBox, new GBC().setGridX(0).setGridY(0).setWeightX(1.0).setInsets(5, 0, 0, 0).setAnchor(GridBagConstraints.WEST));
            if (AbstractContextHandler.counter != 0) {
                addLabel(label);
                optionalCheckBox = null;
            }
        } else {
            addLabel(label);
            optionalCheckBox = null;            
        }

        add(choiceCombo, new GBC().setGridX(0).setGridY(1).setWeightX(1.0).setInsets(5, 0, 0, 0).setAnchor(GridBagConstraints.WEST));
        if (choiceCombo.getModel().getSize() == 0) {
            choiceCombo.setEnabled(false);
            if (optionalCheckBox != null) {
                optionalCheckBox.setEnabled(false);
            }
        }
    }

    @Override
    public String getValue() {
        if (optionalCheckBox == null || optionalCheckBox.isSelected()) {
            return choiceCombo.getSelectedItem().toString();
        }

        return "";
    }

    @Override
    public void setValue(String value) {
        if (StringTools.isValidString(value)) {
            choiceCombo.setSelectedItem(value);
            if (optionalCheckBox == null) {
                return;
            }
            optionalCheckBox.setSelected(true);
            if (AbstractContextHandler.counter == 0) {
                return;
            }
        }

        if (optionalCheckBox != null) {
            optionalCheckBox.setSelected(false);
        }
    }

    @Override
    public void refresh() {
        if (optionalCheckBox != null) {
            optionalCheckBox.setSelected(false);
        }

        choiceCombo.setSelectedIndex(0);
    }

}
