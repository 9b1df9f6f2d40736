package com.elrorio.ftpapplet;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class ClipboardTextField extends JTextField
    implements ClipboardOwner
{

    public ClipboardTextField(String content, AppContext appContext)
    {
        super(content);
        popupMenu = null;
        owner = null;
        cutItem = null;
        copyItem = null;
        pasteItem = null;
        owner = appContext;
        addMouseListener(new ClipboardMouseListener(this));
        popupMenu = new JPopupMenu();
        ClipboardActionListener actionListener = new ClipboardActionListener(this);
        cutItem = new JMenuItem(owner.getMessages().getMessage(labels[0]));
        cutItem.setActionCommand(labels[5]);
        cutItem.addActionListener(actionListener);
        popupMenu.add(cutItem);
        copyItem = new JMenuItem(owner.getMessages().getMessage(labels[3]));
        copyItem.setActionCommand(labels[4]);
        copyItem.addActionListener(actionListener);
        popupMenu.add(copyItem);
        pasteItem = new JMenuItem(owner.getMessages().getMessage(labels[2]));
        pasteItem.setActionCommand(labels[1]);
        pasteItem.addActionListener(actionListener);
        popupMenu.add(pasteItem);
    }

    final String readClipboard()
        throws Exception
    {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Object contents = clipboard.getContents(null).getTransferData(DataFlavor.stringFlavor);
        if(contents == null)
            return null;
        String value = contents.toString();
        if(value.trim().length() == 0)
            return null;
        else
            return value;
    }

    public void lostOwnership(Clipboard clipboard, Transferable transferable)
    {
    }

    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x17;
        return chars;
    }

    private static String xorToString(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            byte b = 0;
            switch(i % 5)
            {
            case 0: // '\0'
                b = 97;
                break;

            case 1: // '\001'
                b = 12;
                break;

            case 2: // '\002'
                b = 14;
                break;

            case 3: // '\003'
                b = 126;
                break;

            case 4: // '\004'
            default:
                b = 23;
                break;
            }
            chars[i] = (char)(c ^ b);
        }

        return (new String(chars)).intern();
    }

    JPopupMenu popupMenu;
    private AppContext owner;
    JMenuItem cutItem;
    JMenuItem copyItem;
    JMenuItem pasteItem;
    private static final String labels[] = {
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
    };
}
