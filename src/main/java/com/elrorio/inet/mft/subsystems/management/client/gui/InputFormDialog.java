package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.util.Assert;

import java.awt.Dialog;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class InputFormDialog<T> extends JDialog implements PropertyChangeListener {

    protected final T form;
    private final JOptionPane optionPane;

    InputFormDialog(Dialog w, T form) {
        super(w, true);
        Assert.notNull(form);
        this.form = form;
        optionPane = new JOptionPane(this.form, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        optionPane.addPropertyChangeListener(this);
        setContentPane(optionPane);
        pack();
        setResizable(false);
        setLocationRelativeTo(w);
    }

    InputFormDialog(Frame w, T form) {
        super(w, true);
        Assert.notNull(form);
        this.form = form;
        optionPane = new JOptionPane(this.form, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        optionPane.addPropertyChangeListener(this);
        setContentPane(optionPane);
        pack();
        setResizable(false);
        setLocationRelativeTo(w);
    }

    public boolean isCancelled() {
        return !isSubmitForm(optionPane.getValue());
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (isVisible()
                && e.getSource() == optionPane
                && (propertyKey.equals(e.getPropertyName()))
                && !JOptionPane.UNINITIALIZED_VALUE.equals(e.getNewValue())) {
            if (isSubmitForm(e.getNewValue()) && !isValidInput(form)) {
                optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                return;
            }
            //close dialog window in other cases
            setVisible(false);
        }
    }

    protected boolean isValidInput(T form) {
        return true;
    }

    private boolean isSubmitForm(Object optionValue) {
        return optionValue instanceof Integer && 0 == (Integer) optionValue;
    }

    private static final String propertyKey = decodeString(encodeChars(""));

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] copy = chars;
        int i = 0, n = copy.length;
        while (i < n) {
            char c = copy[i];
            switch (i++ % 5) {
                case 0:
                    c ^= 0x20;
                    break;
                case 1:
                    c ^= 0x4e;
                    break;
                case 2:
                    c ^= 0x7b;
                    break;
                case 3:
                    c ^= 0x7c;
                    break;
                default:
                    c ^= 0x77;
            }
            copy[i - 1] = c;
        }
        return new String(copy).intern();
    }
}
