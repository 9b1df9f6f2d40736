package com.elrorio.ftpapplet.gui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class SecondTabTitleListener implements TableModelListener {

    final TransferPanel transferPanel;

    SecondTabTitleListener(TransferPanel transferPanel) {
        this.transferPanel = transferPanel;
    }

    public void tableChanged(TableModelEvent event) {
        int rowCount = ((TableModel) event.getSource()).getRowCount();
        int loopFlag = LoopFlags.secondary();
        String msg = new StringBuilder().
            append(transferPanel.settings.getLocalizedText(labels[1])).
            append(labels[0]).
            append(String.valueOf(rowCount)).
            append("").toString();

        transferPanel.tabbedPane.setTitleAt(1, msg);
        if (rowCount > 0) {
            transferPanel.fileTable.setFillsViewportHeight(true);
            if (loopFlag == 0) {
                return;
            }
        }

        transferPanel.fileTable.setFillsViewportHeight(false);
    }

	private final static String[] labels;
	static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        char segmentLength = '\u0002';
        int index = 0;
        while (true) {
            decoded[count++] = decode(86, prepare(packed.substring(index, index + segmentLength)));
            index += segmentLength;
            if (index >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(index);
            index++;
        }
		labels = decoded;
	}

    // First step of decoding an obfuscated string constant
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string constant
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mix;
            switch (i % 7) {
                case 0:
                    mix = 126;
                    break;
                case 1:
                    mix = 107;
                    break;
                case 2:
                    mix = 25;
                    break;
                case 3:
                    mix = 61;
                    break;
                case 4:
                    mix = 17;
                    break;
                case 5:
                    mix = 30;
                    break;
                default:
                    mix = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mix));
        }
        return new String(chars).intern();
    }
}
