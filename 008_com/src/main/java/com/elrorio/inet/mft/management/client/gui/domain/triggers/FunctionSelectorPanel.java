package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.BinaryFunction;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class FunctionSelectorPanel extends JPanel {
    private final JComboBox functionCombo;
    final ConditionPanel owner;

    private static final String errorMessagePrefix = decode(toChars(""));

    public FunctionSelectorPanel(ConditionPanel owner) {
        super(new FlowLayout(FlowLayout.LEFT));
        functionCombo = new JComboBox();
        this.owner = owner;

        functionCombo.addItemListener(new FunctionSelectionListener(this, owner));
        add(functionCombo);
        setVisible(false);
    }

    public void updateFunctions(Class type) {
        Assert.notNull(type);
        BinaryFunction[] functions;
        if (type == boolean.class) {
            functions = ConditionPanel.BOOLEAN_FUNCTIONS;
        } else if (isIntegralType(type)) {
            functions = ConditionPanel.NUMERIC_FUNCTIONS;
        } else if (type == String.class) {
            functions = ConditionPanel.STRING_FUNCTIONS;
        } else {
            throw new IllegalArgumentException(errorMessagePrefix + type);
        }
        functionCombo.setModel(new DefaultComboBoxModel(functions));
        setVisible(true);
    }

    public BinaryFunction<Object, Object, Object> getSelectedFunction() {
        return (BinaryFunction<Object, Object, Object>) functionCombo.getSelectedItem();
    }

    public void setSelectedFunction(BinaryFunction<Object, Object, Object> function) {
        functionCombo.setSelectedItem(function);
    }

    private boolean isIntegralType(Class type) {
        return type == byte.class || type == short.class || type == int.class || type == long.class;
    }

    @Override
    public void setEnabled(boolean enabled) {
        functionCombo.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
