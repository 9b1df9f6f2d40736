package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.BinaryFunction;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class OperatorPanel extends JPanel {

    private final JComboBox operatorBox = new JComboBox();
    final TriggerValueEditors editors;

    public OperatorPanel(TriggerValueEditors editors) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.editors = editors;
        operatorBox.addItemListener(new OperatorSelectionListener(this, editors));
        add(operatorBox);
        setVisible(false);
    }

    public void setOperandType(Class type) {
        boolean onlyFirst = TriggerSettingsPanel.onlyFirst;

        Assert.notNull(type);
        BinaryFunction[] operators;
        select: {
            if (type == boolean.class) {
                operators = TriggerValueEditors.booleanOperators;
                if (!onlyFirst) {
                    break select;
                }
            }
            if (isNumeric(type)) {
                operators = TriggerValueEditors.numericOperators;
                if (!onlyFirst) {
                    break select;
                }
            }
            if (type == String.class) {
                operators = TriggerValueEditors.stringOperators;
                if (!onlyFirst) {
                    break select;
                }
            }
            throw new IllegalArgumentException(errorPrefix + type);
        }
        operatorBox.setModel(new DefaultComboBoxModel(operators));
        setVisible(true);
    }

    public BinaryFunction<Object, Object, Object> getOperator() {
        return (BinaryFunction<Object, Object, Object>) operatorBox.getSelectedItem();
    }

    public void setOperator(BinaryFunction<Object, Object, Object> operator) {
        operatorBox.setSelectedItem(operator);
    }

    private boolean isNumeric(Class type) {
        return type == byte.class || type == short.class || type == int.class || type == long.class;
    }

    @Override
    public void setEnabled(boolean enabled) {
        operatorBox.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    private static final String errorPrefix = decryptString(decodeChars(""));

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String decryptString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int dk;
            switch (i % 5) {
                case 0: dk = 45; break;
                case 1: dk = 120; break;
                case 2: dk = 127; break;
                case 3: dk = 27; break;
                default: dk = 45; break;
            }
            cs[i] ^= dk;
        }
        return new String(cs).intern();
    }
}
