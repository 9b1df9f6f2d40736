package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DbLogDialogs
{

    private final Component owner;
    private final Resources resources;

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public DbLogDialogs(Component owner)
    {
        this.owner = owner;
        resources = new Resources(strings[5]);
    }

    public void showMissingUrl(DbLogDialogListener listener)
    {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[1]), resources.getString(strings[0]),
                                      JOptionPane.ERROR_MESSAGE);
        listener.onDialogClosed();
    }

    public void showMissingUsername(DbLogDialogListener listener)
    {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[2]), resources.getString(strings[0]),
                                      JOptionPane.ERROR_MESSAGE);
        listener.onDialogClosed();
    }

    public void showWarning(DbLogDialogListener listener)
    {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[3]), resources.getString(strings[4]),
                                      JOptionPane.INFORMATION_MESSAGE);
        listener.onDialogClosed();
    }

    // Converts a masked string constant to characters, adjusting one-character constants.
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Unmasks the characters with a repeating five-value XOR key.
    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:  key = 87;
              break;
            case 1:  key = 112;
              break;
            case 2:  key = 103;
              break;
            case 3:  key = 55;
              break;
            default:  key = 62;
              break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
