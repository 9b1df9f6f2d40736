package com.elrorio.ftpapplet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class FileListTitleListener implements TableModelListener {

    final TransferPanel transferPanel;
    private static final String[] labels = new String[]{
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    FileListTitleListener(TransferPanel transferPanel) {
        this.transferPanel = transferPanel;
    }

    @Override
    public void tableChanged(TableModelEvent event) {
        TableModel tm = (TableModel) event.getSource();
        int count = tm.getRowCount();
        String title = transferPanel.settings.getLocalizedText(labels[1]) + labels[0]
                + String.valueOf(count) + "";
        transferPanel.tabPane.setTitleAt(1, title);
        if (count > 0) {
            transferPanel.downloadTable.setFillsViewportHeight(true);
            if (RowEntry.activeCount == 0) {
                return;
            }
        }
        transferPanel.downloadTable.setFillsViewportHeight(false);
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 118);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key = 'v';
            switch (index % 5) {
                case 0:
                    key = 'X';
                    break;
                case 1:
                    key = '\u0013';
                    break;
                case 2:
                    key = 'l';
                    break;
                case 3:
                    key = '\u0018';
                    break;
                default:
            }
            chars[index] = (char) (c ^ key);
            ++index;
        }
        return new String(chars).intern();
    }
}
