package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.elements.IntegerSpinner;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class ParameterValuePanel extends JPanel {

    private final JRadioButton trueButton = new JRadioButton(Boolean.TRUE
            .toString());

    private final JRadioButton falseButton = new JRadioButton(Boolean.FALSE
            .toString());

    private final IntegerSpinner spinner;

    private final JTextField textField;

    private Class valueType;

    private static final int spinnerColumns = 5;

    private static final int textColumns = 15;

    private static final String errorMessage = decode(toChars(""));

    public ParameterValuePanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        final ButtonGroup group = new ButtonGroup();
        group.add(trueButton);
        group.add(falseButton);
        trueButton.setSelected(true);
        spinner = new IntegerSpinner(Long.MIN_VALUE, Long.MAX_VALUE);
        spinner.setIntValue(0);
        spinner.setColumns(spinnerColumns);
        textField = new JTextField(textColumns);
        setVisible(false);
    }

    public void setValueType(final Class type) {
        Assert.notNull(type);
        valueType = type;
        this.removeAll();
        if (valueType == boolean.class) {
            add(trueButton);
            add(falseButton);
            this.revalidate();
            this.repaint();
            setVisible(true);
        } else if (isNumericType(valueType)) {
            add(spinner);
            this.revalidate();
            this.repaint();
            setVisible(true);
        } else if (valueType == String.class) {
            add(textField);
            this.revalidate();
            this.repaint();
            setVisible(true);
        } else
            throw new IllegalArgumentException(errorMessage);
    }

    public Object getValue() {
        Object result = new Object();
        if (valueType == boolean.class)
            result = (trueButton.isSelected()) ? Boolean.TRUE : Boolean.FALSE;
        else if (isNumericType(valueType))
            result = spinner.getValue();
        else if (valueType == String.class)
            result = textField.getText();
        return result;
    }

    public void setValue(final Object value) {
        if (value instanceof Boolean) {
            if ((Boolean) value) {
                trueButton.setSelected(true);
            } else
                falseButton.setSelected(true);
        } else if (value instanceof Number)
            spinner.setValue(value);

        else
            textField.setText(value.toString());
    }

    @Override
    public void setEnabled(final boolean enable) {
        trueButton.setEnabled(enable);
        falseButton.setEnabled(enable);
        spinner.setEnabled(enable);
        textField.setEnabled(enable);
        super.setEnabled(enable);
    }

    private boolean isNumericType(final Class clazz) {
        return clazz == byte.class || clazz == short.class
                || clazz == int.class || clazz == long.class;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
