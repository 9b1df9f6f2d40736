package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.gui.elements.IntegerSpinner;

import javax.swing.JComponent;

class LongSpinnerField implements ConfigurableNode {
    private final IntegerSpinner spinner = new IntegerSpinner(Long.MIN_VALUE, Long.MAX_VALUE);

    private LongSpinnerField() {
        spinner.setIntValue(0);
        spinner.setColumns(5);
    }

    public Object getValue() {
        return spinner.getValue();
    }

    public void setValue(Object source) {
        spinner.setValue(source);
    }

    public JComponent getComponent() {
        return spinner;
    }
}
