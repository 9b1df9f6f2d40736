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
    private static final String strings[] = {
            decodeToString(stringToChars("")),
            decodeToString(stringToChars("")),
            decodeToString(stringToChars(""))};

    public ValuePanel(Class type, String propertyName) {
        this.type = type;
        nameLabel = new JLabel(propertyName);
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
        Object value = new Object();
        if (type == boolean.class) {
            value = trueButton.isSelected() ? Boolean.TRUE : Boolean.FALSE;
            return value;
        }

        if (isNumberType()) {
            value = numberSpinner.getValue();
            return value;
        }

        if (type == String.class) {
            value = stringField.getText();
        }

        return value;
    }

    public void addTo(JPanel contentPane) {
        contentPane.add(nameLabel);
        String position = strings[currentComponent == stringField ? 2 : 1];
        contentPane.add(currentComponent, position);
    }

    public void setValue(Object value) {
        if (value instanceof Boolean) {
            boolean val = (Boolean) value;
            trueButton.setSelected(val);
            falseButton.setSelected(!val);
            return;
        }

        if (value instanceof Number) {
            numberSpinner.setValue(value);
            return;
        }

        stringField.setText(value.toString());
    }

    private void init() {
        ButtonGroup checkGroup = new ButtonGroup();
        checkGroup.add(trueButton);
        checkGroup.add(falseButton);
        trueButton.setSelected(true);

        if (type == boolean.class) {
            JPanel boolControls = new JPanel(new FlowLayout(FlowLayout.LEFT));
            boolControls.add(trueButton);
            boolControls.add(falseButton);
            currentComponent = boolControls;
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

    private boolean isNumberType() {
        return type == byte.class ||
                type == short.class ||
                type == int.class ||
                type == long.class;
    }

    private static char[] stringToChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '.';
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    @SuppressWarnings({"UnusedAssignment"})
    private static String decodeToString(char[] data) {
        int i = 0;
        char[] cArr = data;
        int length = cArr.length;
        while (length > i) {
            cArr[i] = (char) (cArr[i] ^ ("#N\006q.".charAt(i % "#N\006q.".length())));
            i++;
            length = cArr.length;
        }
        return new String(cArr).intern();
    }
}
