package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 *
 * Shows error message dialogs and runs a callback once each is dismissed.
 */
public class MessageDialogs
{
    private final Component parent;
    private final Resources resources;

    /**
     * Create a new MessageDialogs. All dialogs produced
     * by this instance will be parented to the given component.
     * @param parent parent component.
     */
    public MessageDialogs( Component parent )
    {
        this.parent = parent;
        this.resources = new Resources( strings[ 0 ] );
    }

    /**
     * Shows an error message.
     * @param runnable runnable to execute on completion.
     */
    public void showInvalidValueError( Callback runnable )
    {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString( strings[3] ),
            resources.getString( strings[1] ),
            JOptionPane.ERROR_MESSAGE );

        runnable.execute();
    }

    public void showMissingValueError( Callback runnable )
    {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString( strings[2] ),
            resources.getString( strings[1] ),
            JOptionPane.ERROR_MESSAGE );

        runnable.execute();
    }

    public void showDuplicateValueError( Callback callback )
    {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString( strings[4] ),
            resources.getString( strings[1] ),
            JOptionPane.ERROR_MESSAGE );

        callback.execute();
    }
    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    // First stage of the string table decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xF;
        }
        return chars;
    }

    // Second stage: XOR with a five-byte repeating key.
    private static String decode(char[] ch) {
        for (int i = 0, len = ch.length; i < len; i++) {
            ch[i] ^= switch (i % 5) {
                case 0 -> 0x4A;
                case 1 -> 0x67;
                case 2 -> 0x04;
                case 3 -> 0x36;
                default -> 0x0F;
            };
        }
        return new String(ch).intern();
    }

}
