package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.util.Assert;

import java.awt.Dialog;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class InputFormDialog<T> extends JDialog implements PropertyChangeListener
{
    protected final T form;
    private final JOptionPane optionPane;

    InputFormDialog(Dialog owner, T form)
    {
        super(owner, true);
        Assert.notNull(form);
        this.form = form;

        optionPane = new JOptionPane(form, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        optionPane.addPropertyChangeListener(this);
        setContentPane(optionPane);
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    InputFormDialog(Frame owner, T form)
    {
        super(owner, true);
        Assert.notNull(form);
        this.form = form;

        optionPane = new JOptionPane(form, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        optionPane.addPropertyChangeListener(this);
        setContentPane(optionPane);
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    public boolean isCancelled()
    {
        return !isSubmitForm(optionPane.getValue());
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        if (!isVisible() || e.getSource() != optionPane || !watchedPropertyName.equals(e.getPropertyName())
                || JOptionPane.UNINITIALIZED_VALUE.equals(e.getNewValue()))
        {
            return;
        }

        if (isSubmitForm(e.getNewValue()) && !isValidInput(form)) {
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
        } else {
            setVisible(false);
        }
    }

    protected boolean isValidInput(T form)
    {
        return true;
    }

    private boolean isSubmitForm(Object result)
    {
        return result instanceof Integer && JOptionPane.OK_OPTION == (Integer) result;
    }

    private static final String watchedPropertyName = propertyKey(xorChars(""));

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        chars = chars.length < 2 ? xor(chars, 0, 103) : chars;

        return chars;
    }

    private static char[] xor(char[] chars, int index, int xorNum) {
        chars[index] = (char) (chars[index] ^ xorNum);

        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String propertyKey(char[] chars) {
        char[] temporary = chars;

        int i = 0;
        int k;
        while (((k = chars.length) > i))
        {
            temporary[i] = (char) (temporary[i] ^ ((i % 5) == 0 ? 127 : ((i % 5) == 1 ? 102 : ((i % 5) == 2 ? 101 : ((i % 5) == 3 ? 41 : 103)))));

            i++;
        }

        return new String(temporary).intern();
    }
}
