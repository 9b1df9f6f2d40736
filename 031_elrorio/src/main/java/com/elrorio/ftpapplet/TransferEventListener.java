package com.elrorio.ftpapplet;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.awt.Font;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TransferEventListener extends JPopupMenu {
    public static final String primaryItem;
    public static final String secondaryItem;
    public static final String thirdItem;
    public static final String fourthItem;
    public static final String fifthItem;
    public static final String sixthItem;
    public static final String seventhItem;
    public static final String eighthItem;
    public static final String ninthItem;

    private Localizer localizer;

    private JMenuItem viewItem   = null;
    private JMenuItem editItem   = null;
    private JMenuItem deleteItem = null;
    private JMenuItem renameItem = null;
    private JMenuItem uploadItem = null;
    private JMenuItem downloadItem = null;

    public TransferEventListener(Localizer localizer, ClientSession2 client) {
        super();

        boolean c = DebugFlags.counter != 0;
        this.localizer = localizer;
        TransferMenuListener menuListener = new TransferMenuListener(this, client);

        viewItem = new JMenuItem(localizer.get(stringTable[6]));
        viewItem.setFont(viewItem.getFont().deriveFont(Font.PLAIN));
        viewItem.setActionCommand(primaryItem);
        viewItem.addActionListener(menuListener);
        add(viewItem);

        editItem = new JMenuItem(localizer.get(stringTable[4]));
        editItem.setFont(editItem.getFont().deriveFont(Font.PLAIN));
        editItem.setActionCommand(secondaryItem);
        editItem.addActionListener(menuListener);
        add(editItem);

        addSeparator();

        uploadItem = new JMenuItem(localizer.get(stringTable[0]));
        uploadItem.setFont(uploadItem.getFont().deriveFont(Font.PLAIN));
        uploadItem.setActionCommand(sixthItem);
        uploadItem.addActionListener(menuListener);
        add(uploadItem);

        downloadItem = new JMenuItem(localizer.get(stringTable[2]));
        downloadItem.setFont(downloadItem.getFont().deriveFont(Font.PLAIN));
        downloadItem.setActionCommand(seventhItem);
        downloadItem.addActionListener(menuListener);
        add(downloadItem);

        addSeparator();

        deleteItem = new JMenuItem(localizer.get(stringTable[7]));
        deleteItem.setFont(deleteItem.getFont().deriveFont(Font.PLAIN));
        deleteItem.setActionCommand(fourthItem);
        deleteItem.addActionListener(menuListener);
        add(deleteItem);

        renameItem = new JMenuItem(localizer.get(stringTable[5]));
        renameItem.setFont(renameItem.getFont().deriveFont(Font.PLAIN));
        renameItem.setActionCommand(fifthItem);
        renameItem.addActionListener(menuListener);
        add(renameItem);
        if(c) Message.flag = !Message.flag;
    }

    public void setViewEnabled(boolean enabled) {
        viewItem.setEnabled(enabled);
    }

    public void setEditEnabled(boolean enabled) {
        editItem.setEnabled(enabled);
    }

    public void setUploadEnabled(boolean enabled) {
        uploadItem.setEnabled(enabled);
    }

    public void setDownloadEnabled(boolean enabled) {
        downloadItem.setEnabled(enabled);
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteItem.setEnabled(enabled);
    }

    public void setRenameEnabled(boolean enabled) {
        renameItem.setEnabled(enabled);
    }

    public void updateItemLabels(boolean status) {
        if(status) {
            uploadItem.setText(localizer.get(stringTable[0]));
            downloadItem.setText(localizer.get(stringTable[2]));
            uploadItem.setActionCommand(sixthItem);
            downloadItem.setActionCommand(seventhItem);
            if(DebugFlags.counter == 0) return;
        }
        uploadItem.setText(localizer.get(stringTable[1]));
        downloadItem.setText(localizer.get(stringTable[3]));
        uploadItem.setActionCommand(eighthItem);
        downloadItem.setActionCommand(ninthItem);
    }

    static {
        String[] str = new String[8];
        fifthItem = decodeToString(decodeToChars(""));
        seventhItem = decodeToString(decodeToChars(""));
        secondaryItem = decodeToString(decodeToChars(""));
        eighthItem = decodeToString(decodeToChars(""));
        ninthItem = decodeToString(decodeToChars(""));
        primaryItem = decodeToString(decodeToChars(""));
        sixthItem = decodeToString(decodeToChars(""));
        fourthItem = decodeToString(decodeToChars(""));
        thirdItem = decodeToString(decodeToChars(""));
        str[0] = decodeToString(decodeToChars(""));
        str[1] = decodeToString(decodeToChars(""));
        str[2] = decodeToString(decodeToChars(""));
        str[3] = decodeToString(decodeToChars(""));
        str[4] = decodeToString(decodeToChars(""));
        str[5] = decodeToString(decodeToChars(""));
        str[6] = decodeToString(decodeToChars(""));
        String s8 = decodeToString(decodeToChars(""));
        str[7] = s8;
        stringTable = str;
    }

    private static final String[] stringTable;

    private static char[] decodeToChars(String s) {
        char[] ac = s.toCharArray(); if(ac.length < 2)
                                         ac[0] ^= 58; return ac;
    }

    private static String decodeToString(char[] ac) {
        char aac[] = ac; char c; for(int i = 0; aac.length
                > i; i++) {
            c = aac[i];
            byte byte0;
            switch(i % 5) {
                case 0: byte0 = 26; break; case 1: byte0 = 13;
                    break;
                case 2: byte0 = 48; break; case 3: byte0 = 76;
                    break;
                default: byte0 = 58; break;
            }
            c ^= byte0;
            aac[i] = c;
        }

        return (new String(ac)).intern();
    }
}
