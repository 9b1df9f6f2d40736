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

    private static final String[] messages = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };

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
        Object value = new Object();
        if (type == boolean.class) {
            value = trueButton.isSelected() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (isNumberType()) {
            value = numberSpinner.getValue();
        }
        if (type == String.class) {
            value = stringField.getText();
        }
        return value;
    }

    public void addTo(JPanel panel) {
        panel.add(nameLabel);
        String wrap = currentComponent == stringField ? messages[0] : messages[1];
        panel.add(currentComponent, wrap);
    }

    public void setValue(Object value) {
        if (value instanceof Boolean) {
            boolean b = (Boolean) value;
            trueButton.setSelected(b);
            falseButton.setSelected(!b);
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
        if (currentComponent == null) {
            throw new IllegalArgumentException(messages[2] + type);
        }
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
        return type == byte.class
                || type == short.class
                || type == int.class
                || type == long.class;
    }

    // Unmasks the first character of a masked single-character constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // XOR-decodes a masked string constant with a five-value rolling key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
