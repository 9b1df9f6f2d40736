/*
 * Shows modal Swing option dialogs over a parent component, with texts from a Resources bundle
 * named by the string table, and reports each outcome to a DialogCallbacks object. Each method
 * blocks until its dialog closes and then calls exactly one callback with this instance.
 * confirmAction sends onConfirmed with the action on Yes and onCancelled otherwise. Every message
 * dialog shares the title key strings[2] and uses the error icon.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs {

    private final Component parent;
    private final Resources resources;

    /**
     * Index use: 0 is the bundle name, 2 the shared dialog title, and 3 the confirm title. 1, 4,
     * 5, 6, 7 and 8 are message keys, some passed to getString with an argument.
     */
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public MessageDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[0]);
    }

    public void showStartup(DialogCallbacks callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[5]), resources.getString(strings[2]),
                JOptionPane.ERROR_MESSAGE);
        callback.onAcknowledged(this);
    }

    public void showWarning(DialogCallbacks callback, String warning) {
        // The warning text goes to getString together with key strings[6]; the title stays the
        // shared one.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[6], warning), resources.getString(strings[2]),
                JOptionPane.ERROR_MESSAGE);
        callback.onWarned(this);
    }

    public void showNotice(DialogCallbacks callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[8]), resources.getString(strings[2]),
                JOptionPane.ERROR_MESSAGE);
        callback.onNotified(this);
    }

    public void showError(DialogCallbacks callback, Exception error) {
        // The exception object itself, not its message, goes to getString with key strings[1].
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1], error), resources.getString(strings[2]),
                JOptionPane.ERROR_MESSAGE);
        callback.onFailed(this);
    }

    public void confirmAction(DialogCallbacks callback, String action) {
        // Closing the window returns CLOSED_OPTION and No returns NO_OPTION. Both differ from
        // YES_OPTION, so both lead to onCancelled.
        if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[4], action),
                resources.getString(strings[3]), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            callback.onConfirmed(this, action);
        } else {
            callback.onCancelled(this);
        }
    }

    public void showInfo(DialogCallbacks dialogCallbacks, String title) {
        // The title argument feeds the message text through key strings[7]; the dialog's own title
        // is still strings[2].
        JOptionPane.showMessageDialog(parent, resources.getString(strings[7], title), resources.getString(strings[2]),
                JOptionPane.ERROR_MESSAGE);
        dialogCallbacks.onInfo(this);
    }

    /**
     * An array shorter than two chars has its first char XORed with 49 first; longer arrays are
     * returned unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 49;
        return chars;
    }

    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] chars) {
        // In-place XOR with masks cycling by index modulo 5. Index 3 uses 16 and index 9 uses 49.
        // The interned result lets equal constants share one instance.
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++) {
            char[] target = buffer;
            int position = index;
            char c = target[position];
            int mask; switch (index % 5) {
                case 0: mask = 36; break;
                case 1: mask = 40; break;
                case 2: mask = 29; break;
                case 3: mask = 16; break;
                default: mask = 49;
            }
            target[position] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }
}
