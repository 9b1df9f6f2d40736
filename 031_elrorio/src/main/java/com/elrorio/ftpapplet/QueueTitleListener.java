package com.elrorio.ftpapplet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class QueueTitleListener implements TableModelListener {

    final TransferPanel transferPanel;
    private static final String[] labels = new String[]{
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    QueueTitleListener(TransferPanel transferPanel) {
        this.transferPanel = transferPanel;
    }

    @Override
    public void tableChanged(TableModelEvent event) {
        TableModel tm = (TableModel) event.getSource();
        int count = tm.getRowCount();
        String title = transferPanel.context.getLocalizedString(labels[1]) + labels[0]
                + String.valueOf(count) + "";
        transferPanel.tabs.setTitleAt(2, title);
        if (count > 0) {
            transferPanel.errorTable.setFillsViewportHeight(true);
            if (ControlFlags.state == 0) {
                return;
            }
        }
        transferPanel.errorTable.setFillsViewportHeight(false);
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 33);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key = '!';
            switch (index % 5) {
                case 0:
                    key = '^';
                    break;
                case 1:
                    key = 'y';
                    break;
                case 2:
                    key = 'f';
                    break;
                case 3:
                    key = '3';
                    break;
                default:
            }
            chars[index] = (char) (c ^ key);
            ++index;
        }
        return new String(chars).intern();
    }
}
