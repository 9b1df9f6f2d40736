package com.elrorio.inet.mft.subsystems.security.access.gui;

import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

class TimeSpinner extends JSpinner {

    final DayTimePanel owner;

    TimeSpinner(DayTimePanel owner) {
        super(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        this.owner = owner;
        setEditor(new DateEditor(this, editorPattern));
    }

    public SpinnerDateModel getModel() {
        return (SpinnerDateModel) super.getModel();
    }

    public Date getValue() {
        return (Date) super.getValue();
    }

    public void setValue(long time) {
        super.setValue(new Date(time));
    }

    public void setForeground(Color color) {
        super.setForeground(color);
        JComponent comp = getEditor();
        if (comp instanceof DateEditor) {
            JTextField field = ((DateEditor) comp).getTextField();
            field.setSelectedTextColor(color);
            field.setForeground(color);
        }
    }

    public boolean isFocusOwner() {
        if (super.isFocusOwner())
            return true;
        Component comp = FocusManager.getCurrentManager().getFocusOwner();
        return (comp != null) && SwingUtilities.isDescendingFrom(comp, this);
    }

    private static final String editorPattern = unscramble(toScrambledChars(""));

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 99;
        return chars;
    }

    // XOR-decodes a scrambled string literal with a repeating 5-char key
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] = (char)(chars[i] ^ ((char[])new char[] {6, 111, 126, 105, 99})[i % 5]);
        return (new String(chars)).intern();
    }
}
