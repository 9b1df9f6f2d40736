package com.elrorio.inet.mft.management.client.gui;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class BooleanEditor implements ValueEditor {

    private final JPanel panel = new JPanel();
    private final JRadioButton trueButton = new JRadioButton(Boolean.TRUE.toString());
    private final JRadioButton falseButton = new JRadioButton(Boolean.FALSE.toString());

    private BooleanEditor() {
        ButtonGroup group = new ButtonGroup();
        group.add(trueButton);
        group.add(falseButton);
        panel.add(trueButton);
        panel.add(falseButton);
    }

    public Object getValue() {
        return trueButton.isSelected() ? Boolean.TRUE: Boolean.FALSE;
    }

    public void setValue(Object value) {
        boolean v = ((Boolean) value).booleanValue();
        if (v) {
            trueButton.setSelected(true);
            if (!TriggerEditorPanel2.loopBreak) {
                return;
            }
        }
        falseButton.setSelected(true);
    }

    public JComponent getComponent() {
        return panel;
    }

}
