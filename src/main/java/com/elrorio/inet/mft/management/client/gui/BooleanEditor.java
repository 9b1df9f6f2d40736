package com.elrorio.inet.mft.management.client.gui;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class BooleanEditor implements ValueEditor {

    private final JPanel panel;
    private final JRadioButton trueButton;
    private final JRadioButton falseButton;

    private BooleanEditor() {
        super();
        panel = new JPanel();
        trueButton = new JRadioButton(Boolean.TRUE.toString());
        falseButton = new JRadioButton(Boolean.FALSE.toString());

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(trueButton);
        buttonGroup.add(falseButton);

        panel.add(trueButton);
        panel.add(falseButton);
    }

    public Object getValue() {
        return trueButton.isSelected() ? Boolean.TRUE : Boolean.FALSE;
	}

	public void setValue(Object value) {
        if ((Boolean)value) {
            trueButton.setSelected(true);
            if (!PropertyPanel.verbose) {
                return;
            }
        }
        falseButton.setSelected(true);
	}

    public JComponent getComponent() {
        return panel;
    }
}
