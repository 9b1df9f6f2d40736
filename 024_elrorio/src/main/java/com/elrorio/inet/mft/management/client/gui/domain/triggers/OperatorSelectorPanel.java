package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.BinaryFunction;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class OperatorSelectorPanel extends JPanel {

    private final JComboBox operatorBox;
    final TriggerExpressionPanel expressionPanel;

    public OperatorSelectorPanel(TriggerExpressionPanel expressionPanel) {
        super(new FlowLayout(FlowLayout.LEFT));
        operatorBox = new JComboBox();
        this.expressionPanel = expressionPanel;
        operatorBox.addItemListener(new OperatorSelectionListener(this, expressionPanel));
        add(operatorBox);
        setVisible(false);
    }

    public void updateOperators(Class type) {
        Assert.notNull(type);
        BinaryFunction[] operators;
        if (type == boolean.class) {
            operators = TriggerExpressionPanel.booleanOperators;
        } else if (isIntegerType(type)) {
            operators = TriggerExpressionPanel.numberOperators;
        } else if(type == String.class) {
            operators = TriggerExpressionPanel.stringOperators;
        } else {
            throw new IllegalArgumentException(errorPrefix + type);
        }
        operatorBox.setModel(new DefaultComboBoxModel(operators));
        setVisible(true);
    }

    public BinaryFunction<Object, Object, Object> getSelectedOperator() {
        return (BinaryFunction<Object, Object, Object>) operatorBox.getSelectedItem();
    }

    public void setSelectedOperator(BinaryFunction<Object, Object, Object> operator) {
        operatorBox.setSelectedItem(operator);
    }

    private boolean isIntegerType(Class type) {
        return type == byte.class
                || type == short.class
                || type == int.class
                || type == long.class;
    }

    @Override
    public void setEnabled(boolean enabled) {
        operatorBox.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    private static final String errorPrefix = xorDecode(toXorChars(""));

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x63);
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for(int j = 0; length > j; j++) {
            char c = chars[j], key;
            switch(j % 5) {
            case 0:
                key = '\007';
                break;

            case 1:
                key = 'g';
                break;

            case 2:
                key = 'S';
                break;

            case 3:
                key = 'n';
                break;

            default:
                key = 'c';
                break;
            }
            chars[j] = (char) (c ^ key);
        }
        return (new String(chars)).intern();
    }
}
