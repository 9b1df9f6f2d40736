package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.elements.IntegerSpinner;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class ValueEditorPanel extends JPanel {

    private static final int SPINNER_COLUMNS = 5;
    private static final int TEXT_FIELD_COLUMNS = 15;

    private final JRadioButton trueButton = new JRadioButton(Boolean.TRUE.toString());
    private final JRadioButton falseButton = new JRadioButton(Boolean.FALSE.toString());
    private final IntegerSpinner numberSpinner;
    private final JTextField textField;
    private Class valueType;

    private static final String errorMessage = decodeChars(toXorChars(""));

    public ValueEditorPanel() {
        super(new FlowLayout(FlowLayout.LEFT));

        ButtonGroup bg = new ButtonGroup();
        bg.add(trueButton);
        bg.add(falseButton);
        trueButton.setSelected(true);
        numberSpinner = new IntegerSpinner(Long.MIN_VALUE, Long.MAX_VALUE);
        numberSpinner.setIntValue(0);
        numberSpinner.setColumns(SPINNER_COLUMNS);

        textField = new JTextField(TEXT_FIELD_COLUMNS);
        setVisible(false);
    }

    public void setValueType(Class clazz) {
        Assert.notNull(clazz);
        valueType = clazz;

        removeAll();

        if (this.valueType == boolean.class) {
            add(trueButton);
            add(falseButton);
        }
        else if (isIntegerType(this.valueType)) {
            add(numberSpinner);
        }

        else if (this.valueType == String.class) {
            add(textField);
        }

        else {
            throw new IllegalArgumentException(errorMessage);
        }

        revalidate();
        repaint();
        setVisible(true);
    }

    public Object getValue() {
        Object result = new Object();

        if (valueType == boolean.class) {
            result = trueButton.isSelected() ? Boolean.TRUE : Boolean.FALSE;
        }

        if (isIntegerType(valueType)) {
            result = numberSpinner.getValue();
        }

        if (valueType == String.class) {
            result = textField.getText();
        }

        return result;
    }

    public void setValue(Object o) {
        if (o instanceof Boolean) {
            if ((Boolean)o) {
                trueButton.setSelected(true);
            } else {
                falseButton.setSelected(true);
            }
        }

        else if (o instanceof Number) {
            numberSpinner.setValue(o);
        }

        else {
            textField.setText(o.toString());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        trueButton.setEnabled(enabled);
        falseButton.setEnabled(enabled);
        numberSpinner.setEnabled(enabled);
        textField.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    private boolean isIntegerType(Class clazz) {
        return clazz == byte.class || clazz == short.class || clazz == int.class || clazz == long.class;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '<';
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            chars[i] ^= (i % 5) == 0 ? '~' : ((i % 5) == 1 ? ';' : (((i % 5) == 2 ? '\t' : ((i % 5) == 3 ? 'q' : '<'))));
        }
        return new String(chars).intern();
    }
}
