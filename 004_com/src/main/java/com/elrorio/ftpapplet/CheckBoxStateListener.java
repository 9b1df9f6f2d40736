package com.elrorio.ftpapplet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckBoxStateListener implements ItemListener {
    final TransferOptionsPanel optionsPanel;
    private final static String targetItem;

    CheckBoxStateListener(TransferOptionsPanel aThis) {
        optionsPanel = aThis;
    }

    public void itemStateChanged(ItemEvent e) {
        if (((String) e.getItem()).equals(targetItem)) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                optionsPanel.option2Box.setSelected(false);
                optionsPanel.option2Box.setEnabled(false);
                if (!AppContext.sharedFlag) {
                    return;
                }
            }
            optionsPanel.option2Box.setEnabled(true);
        }
    }

    static {
        String targetItem0 = decodeString(toCharBuffer(""));
        targetItem = targetItem0;
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();
        int l = chars.length;
        if (l < 2) {
            char[] cArr = chars;
            cArr[0] = (char) (cArr[0] ^ 122);
        }
        return chars;
    }

    private static String decodeString(char[] arr) {
        int l = arr.length;
        char[] cArr = arr;
        for (int i = 0; i < l; i++) {
            int k = i % 5;
            switch (k) {
                case 0:
                    k = 90;
                    break;
                case 1:
                    k = 103;
                    break;
                case 2:
                    k = 115;
                    break;
                case 3:
                    k = 24;
                    break;
                default:
                    k = 122;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ k);
        }
        return new String(cArr).intern();
    }
}
