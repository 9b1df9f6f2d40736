package com.elrorio.ftpapplet.gui;

import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.Localizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class TransferTableModel extends AbstractTableModel {

    private final String[] columnNames;
    private List<LoopFlags> rows = Collections.synchronizedList(new ArrayList<LoopFlags>());

    private static final String[] lookupTable;

    static {
        String[] decoded = new String[4];
        int count = unpack("", 22, 103, decoded, 0);
        unpack("", 21, 35, decoded, count);
        lookupTable = decoded;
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
        if (data.length < 2) data[0] ^= 'W';
        return data;
    }

    private static String decodeString(int p, char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            switch (i % 7) {
                case 0:
                    data[i] ^= p ^ 'G';
                    break;
                case 1:
                    data[i] ^= p ^ '}';
                    break;
                case 2:
                    data[i] ^= p ^ 'G';
                    break;
                case 3:
                    data[i] ^= p ^ 'g';
                    break;
                case 4:
                    data[i] ^= p ^ '[';
                    break;
                case 5:
                    data[i] ^= p ^ 'u';
                    break;
                case 6:
                    data[i] ^= p ^ 'W';
                    break;
            }
        }
        return new String(data).intern();
    }

    public TransferTableModel(AppContext appContext) {
        Localizer l = appContext.getLocalizer();
        columnNames = new String[]{ l.get(lookupTable[2]), l.get(lookupTable[1]), l.get(lookupTable[0]), l.get(lookupTable[3]) };
    }

    public synchronized LoopFlags addOrUpdate(LoopFlags newItem) {
        int pos = rows.indexOf(newItem);
        LoopFlags model = null;
        if (pos >= 0) {
            model = rows.get(pos);
            if (newItem.getStatus() != 1) {
                model.setBytesDone(newItem.getBytesDone());
                if (model.getTotalBytes() == 0)
                    model.setTotalBytes(newItem.getTotalBytes());
            }
            model.setStatus(newItem.getStatus());

            SwingUtilities.invokeLater(new RowUpdatedTask(this, pos));

        } else {
            if (rows.add(newItem)) {
                model = newItem;
                SwingUtilities.invokeLater(new RowInsertedTask(this, rows.size() - 1));
            }
        }
        return model;
    }


    public synchronized void clear() {
        if (rows.size() > 0) {
            int last = rows.size() - 1;
            rows.clear();
            SwingUtilities.invokeLater(new RowsDeletedFromStartTask(this, last));
        }
    }

    public synchronized void removeFinished() {
        int stopFlag = LoopFlags.stopFlag();
        synchronized (rows) {
            Iterator<LoopFlags> i = rows.iterator();
            while (i.hasNext()) {
                LoopFlags item = i.next();
                boolean isFinished = item.getStatus() == 1;
                if (isFinished) {
                    i.remove();
                    if (stopFlag != 0) {
                        break;
                    }
                }
            }
        }
        SwingUtilities.invokeLater(new DataChangedTask(this));
    }

    public LoopFlags find(LoopFlags item) {
        int pos = rows.indexOf(item);
        LoopFlags model = null;
        if (pos >= 0) {
            model = rows.get(pos);
        }
        return model;
    }

    public QueueSummary summarize() {
        int activeCount = 0;
        int runFlag = LoopFlags.runFlag();
        int errorCount = 0;
        int doneCount = 0;
        boolean enableControls = true;
        synchronized (rows) {
            for (LoopFlags f : rows) {
                if (f instanceof TransferSummary) {
                    enableControls = false;
                }
                if (f.getStatus() == 1 || f.getStatus() == 2) {
                    activeCount++;
                    if (runFlag != 0) continue;
                }
                if (f instanceof FileItem) {
                    errorCount++;
                    if (runFlag == 0) doneCount++;
                } else {
                    doneCount++;
                }
                if (runFlag == 0) break;
            }
        }
        return new QueueSummary(this, activeCount, errorCount, doneCount, enableControls);
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public List<LoopFlags> takePending() {
        List<LoopFlags> items = new ArrayList<LoopFlags>();
        int runFlag = LoopFlags.runFlag();
        int firstRow = 0;
        int lastRow = 0;
        boolean dataChanged = false;
        synchronized (rows) {
            int j = 0;
            for (LoopFlags f : rows) {
                boolean isPending = f.getStatus() == 0 || f.getStatus() == 3;
                if (isPending) {
                    if (!dataChanged) {
                        dataChanged = true;
                        firstRow = j;
                    }
                    lastRow = j;
                    if (f.getStatus() == 0) items.add(f);
                    f.setStatus(1);
                }
                j++;
                if (runFlag == 0) break;
            }
        }
        if (dataChanged) {
            SwingUtilities.invokeLater(new RangeUpdatedTask(this, firstRow, lastRow));
        }
        return items;
    }

    public List<LoopFlags> takeActive() {
        List<LoopFlags> items = new ArrayList<LoopFlags>();
        int j = 0;
        int stopFlag = LoopFlags.stopFlag();
        int firstRow = 0;
        int lastRow = 0;
        boolean dataChanged = false;
        synchronized (rows) {
            for (LoopFlags f : rows) {
                boolean isActive = f.getStatus() == 1 ||
                        f.getStatus() == 2;
                if (isActive) {
                    if (!dataChanged) {
                        dataChanged = true;
                        firstRow = j;
                    }
                    lastRow = j;
                    f.setStatus(3);
                    items.add(f);
                }
                j++;
                if (stopFlag != 0) break;
            }
        }
        if (dataChanged) {
            SwingUtilities.invokeLater(new RangeRefreshTask(this, firstRow, lastRow));
        }
        return items;
    }

    public synchronized LoopFlags removeItem(LoopFlags target) {
        int pos = rows.indexOf(target);
        if (pos >= 0) {
            target = rows.remove(pos);
            SwingUtilities.invokeLater(new RowDeletedTask(this, pos));
        }
        return target;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Object getValueAt(int i, int col) {
        if (i >= rows.size()) return null;
        LoopFlags item = rows.get(i);
        if (col == 0) return item.getName();
        if (col == 1) return item;
        if (col == 2) return item.getSizeText();
        if (col == 3) {
            if (item instanceof FileItem) {
                FileItem i2 = (FileItem) item;
                return i2.displayText();
            } else {
                if (item instanceof TransferSummary) {
                    TransferSummary i2 = (TransferSummary) item;
                    return i2.summaryText();
                } else
                    return item;
            }
        } else {
            return item;
        }
    }
}
