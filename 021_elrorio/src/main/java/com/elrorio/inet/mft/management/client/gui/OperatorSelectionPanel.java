package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.workflow.BinaryOperator;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class OperatorSelectionPanel extends JPanel
{

    private final JComboBox operatorCombo = new JComboBox();
    final EditorFactory3 owner;

    private static final String
        errorMessage = decryptString(toCharBuffer(""));

    public OperatorSelectionPanel(EditorFactory3 owner)
    {
        super(new FlowLayout(FlowLayout.LEFT));
        this.owner = owner;

        operatorCombo.addItemListener(new ItemStateListener(this));
        add(operatorCombo);
        setVisible(false);
    }

    public void setOperatorTypes(Class valueType)
    {
        boolean verbose = PropertyPanel.verbose;
        Assert.notNull(valueType);

        BinaryOperator[] operators;
        selection:
        {
            if (valueType == boolean.class)
            {
                operators = EditorFactory3.booleanOperators();
                if (!verbose) {
                    break selection;
                }
            }

            if (isIntegralType(valueType))
            {
                operators = EditorFactory3.integerOperators();
                if (!verbose) {
                    break selection;
                }
            }

            if (valueType == String.class)
            {
                operators = EditorFactory3.stringOperators();
                if (!verbose) {
                    break selection;
                }
            }

            throw new IllegalArgumentException(errorMessage);
        }

        operatorCombo.setModel(new DefaultComboBoxModel(operators));
        setVisible(true);
    }

    public BinaryOperator getSelectedOperator()
    {
        return (BinaryOperator) operatorCombo.getSelectedItem();
    }

    public void setSelectedOperator(BinaryOperator operator)
    {
        operatorCombo.setSelectedItem(operator);
    }

    private boolean isIntegralType(Class valueType)
    {
        return (valueType == byte.class) || (valueType == short.class)
            || (valueType == int.class) || (valueType == long.class);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        operatorCombo.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    private static char[] toCharBuffer(String s) {
        char[] buff = s.toCharArray();
        if (buff.length < 2) {
            buff[0] = (char) (buff[0] ^ 113);
        }
        return buff;
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(char[] buff) {
        int len, pos;
        for (len = buff.length, pos = 0; pos < len; pos++) {
            buff[pos] = (char) (buff[pos] ^ (
                    (pos % 5 == 0) ? 81 :
                            (pos % 5 == 1) ? 76 :
                                    (pos % 5 == 2) ? 20 :
                                            (pos % 5 == 3) ? 32 :
                                                    113));
        }
        return new String(buff).intern();
    }
}
