package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.event.AbstractEvent;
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

    public ValuePanel(Class type, String name) {
        boolean breakEarly = ExpressionTestDialog.breakEarlyFlag;
        this.type = type;
        this.nameLabel = new JLabel(name);
        this.trueButton = new JRadioButton(Boolean.TRUE.toString());
        this.falseButton = new JRadioButton(Boolean.FALSE.toString());
        this.numberSpinner = new IntegerSpinner(Long.MIN_VALUE, Long.MAX_VALUE);
        this.numberSpinner.setIntValue(0);
        this.numberSpinner.setColumns(NUMBER_COLUMN);
        this.stringField = new JTextField(STRING_COLUMN);
        init();
        if (AbstractEvent.breakEarlyFlag) {
            ExpressionTestDialog.breakEarlyFlag = !breakEarly;
        }
    }

    public String getName() {
        return nameLabel.getText();
    }

    public Object getValue() {
        boolean breakEarly = ExpressionTestDialog.breakEarlyFlag;
        Object value = new Object();
        if (type == Boolean.TYPE) {
            value = trueButton.isSelected() ? Boolean.TRUE : Boolean.FALSE;
            if (!breakEarly) return value;
        }
        if (isNumberType()) {
            value = numberSpinner.getValue();
            if (!breakEarly) return value;
        }
        if (type == String.class) value = stringField.getText();
        return value;
    }

    public void addTo(JPanel propertiesPanel) {
        propertiesPanel.add(nameLabel);
        String con = currentComponent == stringField ? decodedStrings[1] : decodedStrings[2];
        propertiesPanel.add(currentComponent, con);
    }

    public void setValue(Object value) {
        boolean breakEarly = ExpressionTestDialog.breakEarlyFlag;
        if (value instanceof Boolean) {
            trueButton.setSelected((Boolean) value);
            falseButton.setSelected(!(Boolean) value);
            if (!breakEarly) {
                return;
            }
        }
        if (value instanceof Number) {
            numberSpinner.setValue(value);
            if (!breakEarly) {
                return;
            }
        }
        stringField.setText(value.toString());
    }

    private void init() {
        boolean breakEarly = ExpressionTestDialog.breakEarlyFlag;
        ButtonGroup group = new ButtonGroup();
        group.add(trueButton);
        group.add(falseButton);
        trueButton.setSelected(true);
        if (type == Boolean.TYPE) {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.add(trueButton);
            panel.add(falseButton);
            currentComponent = panel;
            if (!breakEarly) {
                return;
            }
        }
        if (isNumberType()) {
            currentComponent = numberSpinner;
            if (!breakEarly) {
                return;
            }
        }
        if (type == String.class) {
            currentComponent = stringField;
            if (!breakEarly) {
                return;
            }
        }

        throw new IllegalArgumentException(decodedStrings[0] + type);
    }

    private boolean isNumberType() {
        return type == Byte.TYPE || type == Short.TYPE || type == Integer.TYPE || type == Long.TYPE;
    }

    private static final String[] decodedStrings = {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
    };

    private static char[] stringToChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 108);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] decoded = chars;
        for (int i = 0; i < length; i ++) {
            decoded[i] = (char)(decoded[i] ^ (i % 5 == 0 ? 16 : (i % 5 == 1 ? 51 : (i % 5 == 2 ? 10 : (i % 5 == 3 ? 121 : 108)))));
        }
        return new String(decoded).intern();
    }

}
