package com.elrorio.inet.lb.subsystems.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class LocalizedListCellRenderer3
    extends DefaultListCellRenderer
{
    final RewriteRuleDialog owner;

    private static final String prefix = decode(toChars(""));

    public LocalizedListCellRenderer3(RewriteRuleDialog dialog)
    {
        super();
        owner = dialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int i,
                                                  boolean selected,
                                                  boolean focused)
    {
        JLabel component = (JLabel) super.getListCellRendererComponent(list, value, i, selected, focused);
        component.setIcon(null);
        component.setText(RewriteRuleDialog.getResources(owner).getString(prefix + value));
        return component;
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
