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
    private static final String optionPropertyName = unmask(toMaskedChars(""));

    InputFormDialog(Dialog parent, T form) {
        super(parent, true);
        Assert.notNull(form);
        this.form = form;
        optionPane = new JOptionPane(this.form, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        optionPane.addPropertyChangeListener(this);
        setContentPane(optionPane);
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    InputFormDialog(Frame parent, T form) {
        super(parent, true);
        Assert.notNull(form);
        this.form = form;
        optionPane = new JOptionPane(this.form, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        optionPane.addPropertyChangeListener(this);
        setContentPane(optionPane);
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    public boolean isCancelled() {
        return !isSubmitForm(optionPane.getValue());
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (isVisible() &&
            e.getSource() == optionPane &&
            optionPropertyName.equals(e.getPropertyName()) &&
            !JOptionPane.UNINITIALIZED_VALUE.equals(e.getNewValue())) {

            if (isSubmitForm(e.getNewValue()) && !isValidInput(form)) {
                optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
            } else {
                setVisible(false);
            }
        }
    }

    protected boolean isValidInput(T form) {
        return true;
    }

    private boolean isSubmitForm(Object value) {
        return value instanceof Integer?JOptionPane.OK_OPTION==((Integer)value).intValue():false;
    }

    private static char [] toMaskedChars(String text) {
        char[] buf = text.toCharArray();
        if ( buf.length < 2 )
            buf[0] ^= 'V';
        return buf;
    }

    private static String unmask(char[] buf) {
        for (int i = 0, len = buf.length; i < len; i++) {
            int m;
            switch (i % 5) {
                case 0: m = '?'; break;
                case 1: m = '\036'; break;
                case 2: m = '='; break;
                case 3: m = 'M'; break;
                default: m = 'V'; break;
            }
            buf[i] ^= m;
        }
        return new String(buf).intern();
    }
}
