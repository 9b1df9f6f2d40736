package com.elrorio.ftpapplet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class RowCountListener implements TableModelListener {

    final TransferPanel transferPanel;
    private static final String[] TITLE_PARTS =
        new String[]{decodeString(toCharArray("")), decodeString(toCharArray(""))};

    RowCountListener(final TransferPanel transferPanel) {
        this.transferPanel = transferPanel;
    }

    @Override
    public void tableChanged(final TableModelEvent e) {
        final int rowCount = ((TableModel)e.getSource()).getRowCount();
        final String title = transferPanel.settings.localize(TITLE_PARTS[0]) + TITLE_PARTS[1] +
            String.valueOf(rowCount) + "";
        transferPanel.tabPane.setTitleAt(2, title);
        if (rowCount > 0) {
            transferPanel.uploadTable.setFillsViewportHeight(true);
            if (RowEntry.activeCount == 0) {
                return;
            }
        }
        transferPanel.uploadTable.setFillsViewportHeight(false);
    }

    private static char[] toCharArray(String s) {
        final char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 0x40;
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (char) (i % 5 == 0 ? 0x5c
                : i % 5 == 1 ? 0x0a
                : i % 5 == 2 ? 0x74
                : i % 5 == 3 ? 0x22
                : 0x40);
        }
        return new String(cs).intern();
    }
}
