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

    private JComponent currentComponent;

    private static final String[] strings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};

    public ValuePanel(Class type, String name) {
        this.type = type;

        nameLabel = new JLabel(name);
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

    public void addTo(JPanel panel) {
        panel.add(nameLabel);
        String constraints = currentComponent == stringField ? strings[2] : strings[1];
        panel.add(currentComponent, constraints);
    }

    public void setValue(Object value) {
        if (value instanceof Boolean) {
            boolean boolValue = ((Boolean) value).booleanValue();
            trueButton.setSelected(boolValue);
            falseButton.setSelected(!boolValue);
            return;
        }
        if (value instanceof Number) {
            numberSpinner.setValue(value);
            return;
        }
        stringField.setText(value.toString());
    }

    private void init() {
        initPanel();
        initState();
        initListeners();
    }

    private void initPanel() {
        if (type == boolean.class) {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttons.add(trueButton);
            buttons.add(falseButton);
            currentComponent = buttons;
            return;
        }
        if (isNumberType()) {
            currentComponent = numberSpinner;
            return;
        }
        if (type == String.class) {
            currentComponent = stringField;
            return;
        }
        throw new IllegalArgumentException(strings[0] + type);
    }

    private void initState() {
        trueButton.setSelected(true);
    }

    private void initListeners() {
        ButtonGroup group = new ButtonGroup();
        group.add(trueButton);
        group.add(falseButton);
    }

    private boolean isNumberType() {
        return type == byte.class || type == short.class || type == int.class || type == long.class;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 0x62);
        }
        return result;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeXor(char[] encoded) {
        char[] result = encoded;
        for (int i = 0, xorkey = 0; i < result.length; i++, xorkey = 0) {
            switch (i % 5) {
                case 0:
                    xorkey = 0x30;
                    break;
                case 1:
                    xorkey = 0x27;
                    break;
                case 2:
                    xorkey = 0x4b;
                    break;
                case 3:
                    xorkey = 0x7c;
                    break;
                default:
                    xorkey = 0x62;
                    break;
            }
            result[i] ^= xorkey;
        }
        return new String(result).intern();
    }
}
