package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.BinaryFunction;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class FunctionSelectorPanel extends JPanel {
    final EditorFactory owner;
    private final JComboBox typeCombo = new JComboBox();
    private static final String errorPrefix;
    static {
        errorPrefix = xorToString(toXorChars(""));
    }

    public FunctionSelectorPanel(EditorFactory owner) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.owner = owner;
        typeCombo.addItemListener(new ItemStateHandler(this));
        add(typeCombo);
        setVisible(false);
    }

    public void populateFor(Class clazz) {
        Assert.notNull(clazz);
        BinaryFunction[] data;
        if(clazz == boolean.class) {
            data = EditorFactory.getBooleanFunctions();
        } else if(isNumericType(clazz)) {
            data = EditorFactory.getIntegralFunctions();
        } else if(clazz == String.class) {
            data = EditorFactory.getStringFunctions();
        } else {
            throw new IllegalArgumentException(errorPrefix + clazz);
        }
        typeCombo.setModel(new DefaultComboBoxModel(data));
        setVisible(true);
    }

    public BinaryFunction<Object, Object, Object> getSelected() {
        return (BinaryFunction)typeCombo.getSelectedItem();
    }

    public void setSelected(BinaryFunction<Object, Object, Object> function) {
        typeCombo.setSelectedItem(function);
    }

    private boolean isNumericType(Class clazz) {
        return clazz == byte.class || clazz == short.class || clazz == int.class || clazz == long.class;
    }

    @Override
    public void setEnabled(boolean enabled) {
        typeCombo.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    // Prepares an encoded string constant for decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
