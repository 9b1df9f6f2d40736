package com.elrorio.ftpapplet.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to action commands from the items of the transfer popup menu.
 */
class MenuActionListener implements ActionListener {

    final TransferPopupMenu popupMenu;

    final WorkerRegistry controller;

    private static final String[] labels = new String[8];

    static {
        int i = 0;
        String s = "";
        int length = s.length();
        int j = 9;
        int k = -1;
        int l = 69;
        int stage = -1;
        do {
            k++;
            String s1 = s.substring(k, k + j);
            String s2 = decode(l, toChars(s1));
            switch (stage) {
                default:
                    labels[i++] = s2;
                    if ((k += j) < length)
                        j = s.charAt(k);
                    else {
                        s = "";
                        length = s.length();
                        j = 5;
                        k = -1;
                        l = 54;
                        stage = 0;
                    }
                    continue;
                case 0:
                    break;
            }
            labels[i++] = s2;
            if ((k += j) < length) {
                j = s.charAt(k);
                continue;
            }
            break;
        } while (true);
    }

    MenuActionListener(TransferPopupMenu popupMenu, WorkerRegistry controller) {
        this.popupMenu = popupMenu;
        this.controller = controller;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        int flag = LoopFlags.loopFlag();
        String action = e.getActionCommand();
        if (action.equals(labels[4])) {
            controller.startSelected();
            if (flag == 0) {
                return;
            }
        }
        if (action.equals(labels[2])) {
            controller.queuePending();
            if (flag == 0) {
                return;
            }
        }
        if (action.equals(labels[7])) {
            controller.resumeSelected(true);
            if (flag == 0) {
                return;
            }
        }
        if (action.equals(labels[5])) {
            controller.retrySelected(true);
            if (flag == 0) {
                return;
            }
        }
        if (action.equals(labels[6])) {
            controller.resumeSelected(false);
            if (flag == 0) {
                return;
            }
        }
        if (action.equals(labels[1])) {
            controller.retrySelected(false);
            if (flag == 0) {
                return;
            }
        }
        if (action.equals(labels[3])) {
            controller.removeSelected();
            if (flag == 0) {
                return;
            }
        }
        if (action.equals(labels[0])) {
            controller.clearQueue();
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string with a rotating XOR key.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
