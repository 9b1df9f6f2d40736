package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.BinaryFunction;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class FunctionSelectorPanel extends JPanel {

    private final JComboBox functionCombo;

    final ConditionEditorPanel owner;

    public FunctionSelectorPanel(ConditionEditorPanel owner) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.functionCombo = new JComboBox();
        this.owner = owner;
        functionCombo.addItemListener(new EventClassItemListener(this, owner));
        add(functionCombo);
        setVisible(false);
    }

    public void updateFunctions(Class type) {
        Assert.notNull(type);
        BinaryFunction[] functions;
        if (type == Boolean.TYPE) {
            functions = ConditionEditorPanel.getBooleanFunctions();
        } else if (isNumericType(type)) {
            functions = ConditionEditorPanel.getNumericFunctions();
        } else if (type == String.class) {
            functions = ConditionEditorPanel.getStringFunctions();
        } else {
            throw new IllegalArgumentException(strings + type);
        }
        functionCombo.setModel(new DefaultComboBoxModel(functions));
        setVisible(true);
    }

    public BinaryFunction<Object, Object, Object> getSelectedFunction() {
        return ((BinaryFunction<Object, Object, Object>) functionCombo.getSelectedItem());
    }

    public void setSelectedFunction(BinaryFunction<Object, Object, Object> function) {
        functionCombo.setSelectedItem(function);
    }

    private boolean isNumericType(Class type) {
        return type == Byte.TYPE || type == Short.TYPE || type == Integer.TYPE || type == Long.TYPE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        functionCombo.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    private static final String strings = xorDecode(xorChars(""));

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x00000066;
        }
        return c;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= "}ZlUf".charAt(i % 5);
        }
        return new String(chars).intern();
    }

}
