package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Convenience class for message dialogs shown over a
 * 	parent component.
 */
public class TriggerMessages {
    private final Component parent;
    private final Resources resources;

    private static final String[] strings;

    static {
        String[] values = new String[6];
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        values[3] = decodeString(decodeChars(""));
        values[4] = decodeString(decodeChars(""));
        values[5] = decodeString(decodeChars(""));
        strings = values;
    }

    public TriggerMessages(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[5]);
    }

    /**
     * Invokes an error dialog without any ancillary
     * data references.  The originating callback is called
     * back.
     *
     * @param originating the callback.
     */
    public void showWarning(MessageCallback originating) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(strings[2]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE
        );

        originating.messageShown(this);
    }

    /**
     * Invokes an error dialog displaying ancillary data.  The
     * originating callback is called back.
     *
     * @param action the callback.
     * @param value an object value rep.
     */
    public void showWarningWithValue(MessageCallback action, String value) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(strings[0], value),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE
        );

        action.valueMessageShown(this);
    }

    /**
     * Invokes a confirmation with ancillary data.
     *
     * @param action the callback.
     * @param value an object value rep.
     */
    public void confirm(MessageCallback action, String value) {
        int result = JOptionPane.showConfirmDialog(
                parent,
                resources.getString(strings[3], value),
                resources.getString(strings[4]),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE
        );

        if (result == JOptionPane.OK_OPTION) {
            action.confirmed(this, value);
        } else {
            action.declined(this);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x43);
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len=chars.length; i<len; ++i) {
            chars[i] ^= (i % 5) == 0 ? 0x50 :
                        (i % 5) == 1 ? 0x47 :
                        (i % 5) == 2 ? 0x1e :
                        (i % 5) == 3 ? 0x53 :
                        0x43;
        }

        return new String(chars).intern();
    }
}
