package com.elrorio.ftpapplet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class TransferTableModel extends AbstractTableModel {
    private final String[] columnNames;
    private List<TransferItem> transfers = Collections.synchronizedList(new ArrayList<TransferItem>());
    private static final String[] encodedStrings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    public TransferTableModel(AppContext mediator) {
        Localizer messages = mediator.getLocalizer();
        columnNames = new String[]{
                messages.get(encodedStrings[1]),
                messages.get(encodedStrings[3]),
                messages.get(encodedStrings[0]),
                messages.get(encodedStrings[2])
        };
    }

    public synchronized TransferItem addOrUpdate(TransferItem transfer) {
        int index = transfers.indexOf(transfer);
        int rowIndex;
        TransferItem item = null;
        if (index >= 0) {
            item = transfers.get(index);
            if (transfer.getState() != 1) {
                item.setTotalBytes(transfer.getTotalBytes());

                if (item.getTransferredBytes() == 0L) {
                    long resumeOffset = transfer.getTransferredBytes();
                    item.setTransferredBytes(resumeOffset);
                }
            }
            item.setState(transfer.getState());
            SwingUtilities.invokeLater(new RowUpdater(this, index));
        } else if (transfers.add(transfer)) {
            item = transfer;
            rowIndex = transfers.size() - 1;
            SwingUtilities.invokeLater(new RowInsertedNotifier(this,
                    rowIndex));
        }
        return item;
    }

    public synchronized void clearTransfers() {
        if (transfers.size() > 0) {
            int lastRow = transfers.size() - 1;
            transfers.clear();
            SwingUtilities.invokeLater(new RowsDeletedRunnable(this,
                    lastRow));
        }
    }

    public synchronized void removeFinished() {
        int debugMode = TransferItem.activeCount;
        synchronized (transfers) {
            Iterator i = transfers.iterator();
            do {
                if (!i.hasNext()) {
                    break;
                }
                TransferItem item = (TransferItem) i.next();
                if (item.getState() == 1) {

                    i.remove();
                    if (debugMode != 0) {
                        break;
                    }
                }
            } while (true);
        }
        SwingUtilities.invokeLater(new TableChangedNotifier(this));
    }

    public TransferItem findTransfer(TransferItem transfer) {
        TransferItem transferItem = null;
        int index = transfers.indexOf(transfer);
        if (index >= 0) {
            transferItem = transfers.get(index);
        }
        return transferItem;
    }

    public TransferStatistics getStatistics() {
        int activeCount = TransferItem.activeCount;
        int activeTransfers = 0;
        int summaries = 0;
        int detailsRows = 0;
        boolean detailLevel = true;

        synchronized (transfers) {
            Iterator iterator = transfers.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                TransferItem item = (TransferItem) iterator.next();
                if (item instanceof TransferSizeSummary) {
                    detailLevel = false;
                }
                int state = item.getState();
                countItem:
                {
                    if (state == 1 || state == 2) {
                        activeTransfers++;
                        if (activeCount == 0) {
                            break countItem;
                        }
                    }
                    if (item instanceof TransferStatistics2) {
                        summaries++;
                        if (activeCount != 0) {
                            detailsRows++;
                        }
                    } else {
                        detailsRows++;
                    }
                }
                if (activeCount != 0) {
                    break;
                }
            } while (true);
        }
        return new TransferStatistics(this,
                activeTransfers,
                summaries,
                detailsRows,
                detailLevel);
    }

    public boolean isEmpty() {
        return transfers.isEmpty();
    }

    public List<TransferItem> takeQueued() {
        int activeCount = TransferItem.activeCount;

        List<TransferItem> transfersToQueue = new ArrayList<TransferItem>();

        boolean insideSegment = false;

        int startIndex = 0, endIndex = 0, i = 0;
        synchronized (transfers) {
            Iterator<TransferItem> it = transfers.iterator();

            do {
                if (!it.hasNext()) {
                    break;
                }
                TransferItem item = it.next();
                int state = item.getState();

                if (state == 0 || state == 3) {
                    if (!insideSegment) {
                        insideSegment = true;
                        startIndex = i;
                    }
                    endIndex = i;
                    if (state == 0) {
                        transfersToQueue.add(item);
                    }
                    item.setState(1);
                }
                ++i;

                if (activeCount != 0) {
                    break;
                }
            } while (true);
        }
        if (insideSegment) {
            int firstRow = startIndex;
            int lastRow = endIndex;
            SwingUtilities.invokeLater(new RowsUpdatedTask(this,
                    firstRow,
                    lastRow));
        }
        return transfersToQueue;
    }


    public List<TransferItem> takeActive() {
        int activeCount = TransferItem.activeCount;

        List<TransferItem> transfersToQueue = new ArrayList<TransferItem>();

        boolean insideSegment = false;

        int startIndex = 0, endIndex = 0, i = 0;
        synchronized (transfers) {
            Iterator<TransferItem> it = transfers.iterator();

            do {
                if (!it.hasNext()) {
                    break;
                }
                TransferItem item = it.next();
                int state = item.getState();

                if (state == 1 || state == 2) {
                    if (!insideSegment) {
                        insideSegment = true;
                        startIndex = i;
                    }
                    endIndex = i;
                    item.setState(3);
                    transfersToQueue.add(item);
                }
                ++i;

                if (activeCount != 0) {
                    break;
                }
            } while (true);
        }
        if (insideSegment) {
            int firstRow = startIndex;
            int lastRow = endIndex;
            SwingUtilities.invokeLater(new RowsUpdatedTask(this,
                    firstRow,
                    lastRow));
        }
        return transfersToQueue;
    }

    public synchronized TransferItem removeTransfer(TransferItem transfer) {
        TransferItem transferItem = transfer;
        int index = transfers.indexOf(transfer);
        if (index >= 0) {
            transferItem = transfers.remove(index);
            SwingUtilities.invokeLater(new RowDeletedNotifier(this,
                    index));
        }
        return transferItem;
    }


    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getRowCount() {
        return transfers.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;
        if (rowIndex < transfers.size()) {
            TransferItem transfer = transfers.get(rowIndex);
            switch (columnIndex) {

                case 0:
                    value = transfer.getLocalPath();
                    break;
                case 1:
                    value = transfer;
                    break;
                case 2:
                    value = transfer.getRemotePath();
                    break;
                case 3:
                    if (transfer instanceof TransferStatistics2) {
                        value = ((TransferStatistics2) transfer).formatSummary();
                    } else if (transfer instanceof TransferSizeSummary) {
                        value = ((TransferSizeSummary) transfer).formatSummary();
                    } else {
                        value = transfer;
                    }
                    break;
                default:
                    value = transfer;
            }
        }
        return value;
    }

    private static char[] encodeChars(String charStr) {
        char[] chars = charStr.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 17;
        }

        return chars;
    }

    // XOR with a repeating five-value key
    private static String decodeString(char[] src) {
        char[] dest = src;
        for (int x = 0, len = dest.length; len > x; x++) {
            switch (x % 5) {
                case 0:
                    dest[x] ^= 86;
                    break;
                case 1:
                    dest[x] ^= 14;
                    break;
                case 2:
                    dest[x] ^= 25;
                    break;
                case 3:
                    dest[x] ^= 127;
                    break;
                default:
                    dest[x] ^= 17;
            }
        }
        return new String(dest).intern();
    }
}
