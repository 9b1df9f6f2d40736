package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import javax.swing.JComponent;
import javax.swing.JTextField;

class TextValueEditor implements ComparisonOperator {

    private final JTextField textField;

    private TextValueEditor() {
        textField = new JTextField(15);
    }

    public Object getValue() {
        return textField.getText();
    }

    public void setValue(Object value) {
        textField.setText(value.toString());
    }

    public JComponent getComponent() {
        return textField;
    }

    @SuppressWarnings("unused")
    TextValueEditor(ValueEditorAccess ignore) {
        this();
    }
}
