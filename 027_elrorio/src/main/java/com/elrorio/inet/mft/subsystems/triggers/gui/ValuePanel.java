package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.gui.elements.IntegerSpinner;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ValuePanel {

    private static final int NUMBER_COLUMN = 5;
    private static final int STRING_COLUMN = 15;
    private final Class type;
    private final JLabel nameLabel;
    private final JRadioButton trueButton;
    private final JRadioButton falseButton;
    private final IntegerSpinner numberSpinner;
    private final JTextField stringField;
    // set by init
    private JComponent currentComponent;
    private static final String[] literals = {
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars(""))
    };

    public ValuePanel(Class valueClass, String valueName) {
        type = valueClass;
        nameLabel = new JLabel(valueName);
        trueButton = new JRadioButton(Boolean.TRUE.toString());
        falseButton = new JRadioButton(Boolean.FALSE.toString());
        numberSpinner = new IntegerSpinner(Long.MIN_VALUE, Long.MAX_VALUE);
        numberSpinner.setIntValue(0);
        numberSpinner.setColumns(NUMBER_COLUMN);
        stringField = new JTextField(STRING_COLUMN);
        init();
    }

    public String getName() {
        return nameLabel.getText();
    }

    public Object getValue() {
        Object result = new Object();
        if (type == boolean.class) {
            result = trueButton.isSelected() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (isNumberType()) {
            result = numberSpinner.getValue();
        }
        if (type == String.class) {
            result = stringField.getText();
        }
        return result;
    }

    public void addTo(JPanel container) {
        container.add(nameLabel);
        String mask = currentComponent == stringField ? literals[0] : literals[1];
        container.add(currentComponent, mask);
    }

    public void setValue(Object value) {
        if (value instanceof Boolean) {
            boolean bool = (Boolean) value;
            trueButton.setSelected(bool);
            falseButton.setSelected(!bool);
            return;
        }
        if (value instanceof Number) {
            numberSpinner.setValue(value);
            return;
        }
        stringField.setText(value.toString());
    }

    private void init() {
        ButtonGroup group = new ButtonGroup();
        group.add(trueButton);
        group.add(falseButton);
        trueButton.setSelected(true);
        if (type == boolean.class) {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.add(trueButton);
            panel.add(falseButton);
            currentComponent = panel;
        }
        if (isNumberType()) {
            currentComponent = numberSpinner;
        }
        if (type == String.class) {
            currentComponent = stringField;
        }
        // unsupported value type
        if (currentComponent == null) {
            throw new IllegalArgumentException(literals[2] + type);
        }
    }

    private boolean isNumberType() {
        return type == byte.class ||
                type == short.class ||
                type == int.class ||
                type == long.class;
    }


    private static char[] toSeedChars(String param) {
        char[] result = param.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x1e;
        }
        return result;
    }


    private static String decodeText(char[] text) {
        // XOR with a repeating five-value key
        char[] buffer = text;
        for (int i = 0, stop = buffer.length; stop > i; i++) {
            buffer[i] ^= (i % 5 == 0) ? 0x67 : (i % 5 == 1) ? 0x3d : (i % 5 == 2) ?
                    0x33 : (i % 5 == 3) ? 0x1c : 0x1e;
        }
        return new String(buffer).intern();
    }
}
