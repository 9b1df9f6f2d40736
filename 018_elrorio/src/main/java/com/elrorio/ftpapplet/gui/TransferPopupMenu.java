package com.elrorio.ftpapplet.gui;

import com.elrorio.ftpapplet.Localizer;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.awt.Font;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TransferPopupMenu extends JPopupMenu {

    public static final String retryCommand;
    public static final String openCommand;
    public static final String closeCommand;
    public static final String clearCommand;
    public static final String removeCommand;
    public static final String resumeCommand;
    public static final String pauseCommand;
    public static final String browseCommand;
    public static final String saveCommand;

    private static final String[] lookupTable;

    static {
        String[] decoded = new String[27];
        int count = unpack("", 12, 29, decoded, 0);
        unpack("", 10, 17, decoded, count);
        lookupTable = decoded;
        browseCommand = lookupTable[22];
        clearCommand = lookupTable[18];
        resumeCommand = lookupTable[1];
        openCommand = lookupTable[6];
        closeCommand = lookupTable[7];
        saveCommand = lookupTable[17];
        pauseCommand = lookupTable[25];
        removeCommand = lookupTable[16];
        retryCommand = lookupTable[10];
    }

    // Splits a packed string into length-prefixed chunks and decodes each one.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decodeString(key, toKeyedChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private static char[] toKeyedChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) data[0] ^= 'v';
        return data;
    }
    private static String decodeString(int p, char[] data) {
        for (int i=0, length=data.length; i<length; i++) {
            switch (i % 7) {
                case 0: data[i] ^= p ^ '\u0005'; break;
                case 1: data[i] ^= p ^ '\u0014'; break;
                case 2: data[i] ^= p ^ '+'; break;
                case 3: data[i] ^= p ^ 'l'; break;
                case 4: data[i] ^= p ^ '\u001C'; break;
                case 5: data[i] ^= p ^ 'q'; break;
                case 6: data[i] ^= p ^ 'v'; break;
            }
        }
        return new String(data).intern();
    }

    private Localizer localizer;
    private JMenuItem startItem = null;
    private JMenuItem stopItem = null;
    private JMenuItem deleteItem = null;
    private JMenuItem refreshItem = null;
    private JMenuItem resumeItem = null;
    private JMenuItem retryItem = null;

    public TransferPopupMenu(Localizer l, WorkerRegistry registry) {
        super();

        this.localizer = l;
        MenuActionListener actionListener = new MenuActionListener(this, registry);

        startItem = new JMenuItem(l.get(lookupTable[21]));
        startItem.setFont(startItem.getFont().deriveFont(Font.PLAIN));
        startItem.setActionCommand(lookupTable[11]);
        startItem.addActionListener(actionListener);
        this.add(startItem);

        int stopFlag = LoopFlags.stopFlag();

        stopItem = new JMenuItem(l.get(lookupTable[9]));
        stopItem.setFont(stopItem.getFont().deriveFont(Font.PLAIN));
        stopItem.setActionCommand(lookupTable[3]);
        stopItem.addActionListener(actionListener);
        add(stopItem);

        addSeparator();

        resumeItem = new JMenuItem(l.get(lookupTable[4]));
        resumeItem.setFont(resumeItem.getFont().deriveFont(Font.PLAIN));
        resumeItem.setActionCommand(lookupTable[20]);
        resumeItem.addActionListener(actionListener);
        add(resumeItem);

        retryItem = new JMenuItem(l.get(lookupTable[13]));
        retryItem.setFont(retryItem.getFont().deriveFont(Font.PLAIN));
        retryItem.setActionCommand(lookupTable[14]);
        retryItem.addActionListener(actionListener);
        add(retryItem);

        addSeparator();

        deleteItem = new JMenuItem(l.get(lookupTable[19]));
        deleteItem.setFont(deleteItem.getFont().deriveFont(Font.PLAIN));
        deleteItem.setActionCommand(lookupTable[24]);
        deleteItem.addActionListener(actionListener);
        add(deleteItem);

        refreshItem = new JMenuItem(l.get(lookupTable[0]));
        refreshItem.setFont(refreshItem.getFont().deriveFont(Font.PLAIN));
        refreshItem.setActionCommand(lookupTable[26]);
        refreshItem.addActionListener(actionListener);
        add(refreshItem);

        if (stopFlag != 0) {
            Message.setFlags(Message.getFlags());
        }
    }

    public void setStartItem(boolean value) {
        startItem.setEnabled(value);
    }

    public void setStopItem(boolean value) {
        stopItem.setEnabled(value);
    }

    public void setResumeItem(boolean value) {
        resumeItem.setEnabled(value);
    }

    public void setRetryItem(boolean value) {
        retryItem.setEnabled(value);
    }

    public void setDeleteItem(boolean value) {
        deleteItem.setEnabled(value);
    }

    public void setRefreshItem(boolean value) {
        refreshItem.setEnabled(value);
    }

    public void updateItemLabels(boolean showSummary) {
        int stopFlag = LoopFlags.stopFlag();
        if (showSummary) {
            resumeItem.setText(localizer.get(lookupTable[12]));
            retryItem.setText(localizer.get(lookupTable[23]));
            resumeItem.setActionCommand(lookupTable[1]);
            retryItem.setActionCommand(lookupTable[25]);
            if (stopFlag == 0) {
                return;
            }
        }
        resumeItem.setText(localizer.get(lookupTable[15]));
        retryItem.setText(localizer.get(lookupTable[8]));
        resumeItem.setActionCommand(lookupTable[5]);
        retryItem.setActionCommand(lookupTable[2]);
    }
}
