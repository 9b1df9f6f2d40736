package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.managedtransfer.TriggerState;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.time.Minutes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

public class RecentTriggersPanel {
    private final Resources resources = new Resources(keys[1]);

    private final JPanel panel;
    private final JTable table;
    private final TriggerStateTableModel baseModel;
    private final SortableTableModel sortableModel;
    private final JButton reloadButton;
    private final JButton killButton;

    private Listener listener;

    private static final String[] keys = new String[]{
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};

    public RecentTriggersPanel(Listener listener) {
        panel = new JPanel();
        baseModel = new TriggerStateTableModel();
        table = new JTable();
        sortableModel = new SortableTableModel(baseModel, table.getTableHeader());
        reloadButton = new JButton();
        killButton = new JButton();
        this.listener = listener;
        init();
    }

    public String getTitle() {
        return resources.getString(keys[10]);
    }

    public JComponent asComponent() {
        return panel;
    }

    public void setStates(TriggerState[] states) {
        baseModel.set(states);
    }

    public void onRowSelected() {
        int row = getSelectedBaseRow();
        killButton.setEnabled(row != -1 && baseModel.isCancelable(row));
    }

    public void onReloadButtonActionPerformed() {
        listener.onReload(this);
    }

    public void onKillButtonActionPerformed() {
        int baseRow = getSelectedBaseRow();
        if (baseRow == -1) {
            return;
        }
        long id = baseModel.getId(baseRow);
        listener.onKill(this, id);
    }

    private void init() {
        initTable();
        killButton.setEnabled(false);

        panel.setLayout(new BorderLayout());
        panel.add(createDataPanel(), keys[0]);
        panel.add(createButtonBar(), keys[2]);

        initI18n();
        initListeners();
    }

    private void initTable() {
        table.setModel(sortableModel);
        table.getColumnModel().getColumn(0).setCellRenderer(new TooltipTableCellRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createDataPanel() {
        JPanel dataPanel = new JPanel(new BorderLayout(0, 0));
        dataPanel.add(new JScrollPane(table), keys[0]);
        dataPanel.setBorder(UITools.createRecommendedBorder());
        return dataPanel;
    }

    private JComponent createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(keys[8], keys[9], ""));
        buttonBar.add(reloadButton, keys[7]);
        buttonBar.add(killButton);
        buttonBar.setBorder(UITools.createButtonsBorder());
        return buttonBar;
    }

    private void initI18n() {
        reloadButton.setText(resources.getString(keys[5]));
        reloadButton.setMnemonic(resources.getChar(keys[3]));
        killButton.setText(resources.getString(keys[6]));
        killButton.setMnemonic(resources.getChar(keys[4]));
        UITools.makeSameWidth(reloadButton, killButton);
    }

    private void initListeners() {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                onRowSelected();
            }
        });

        reloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onReloadButtonActionPerformed();
            }
        });

        killButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onKillButtonActionPerformed();
            }
        });
    }

    private int getSelectedBaseRow() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow < 0) {
            return -1;
        }
        return sortableModel.getBaseIndex(selectedRow);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 0x09);
        }
        return result;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeXor(char[] encoded) {
        char[] result = encoded;
        for (int i = 0, xorkey = 0; i < result.length; i++, xorkey = 0) {
            switch (i % 5) {
                case 0:
                    xorkey = 0x0f;
                    break;
                case 1:
                    xorkey = 0x35;
                    break;
                case 2:
                    xorkey = 0x72;
                    break;
                case 3:
                    xorkey = 0x10;
                    break;
                default:
                    xorkey = 0x09;
                    break;
            }
            result[i] ^= xorkey;
        }
        return new String(result).intern();
    }

    public interface Listener {
        void onReload(RecentTriggersPanel source);

        void onKill(RecentTriggersPanel source, long id);
    }

    public static class LongValue implements Comparable<LongValue> {
        public final long value;
        public final String label;

        public LongValue(long value, String label) {
            this.value = value;
            this.label = label;
        }

        public int compareTo(LongValue lhs) {
            if (value < lhs.value) {
                return -1;
            } else if (value == lhs.value) {
                return 0;
            } else {
                return +1;
            }
        }

        public String toString() {
            return label;
        }
    }

    private class TriggerStateTableModel extends AbstractTableModel {
        private TriggerState[] rows = new TriggerState[0];

        private static final String[] modelKeys = new String[]{
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars(""))};

        public int getRowCount() {
            return rows.length;
        }

        public int getColumnCount() {
            return 6;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            TriggerState state = rows[rowIndex];
            switch (columnIndex) {
                case 0:
                    return state.getTriggerName();
                case 1:
                    return getStartTime(state);
                case 2:
                    return getEndTime(state);
                case 3:
                    return getRuntime(state);
                case 4:
                    return getAction(state);
                case 5:
                    return getStatus(state);
                default:
                    throw new IllegalArgumentException(modelKeys[7]);//$NON-NLS-1$
            }
        }

        public boolean isCancelable(int baseRow) {
            return rows[baseRow].isCancelable();
        }

        public void set(TriggerState[] rows) {
            this.rows = rows;
            fireTableDataChanged();
        }

        public long getId(int row) {
            return rows[row].getId();
        }

        public String getColumnName(int columnIndex) {
            return resources.getString(modelKeys[9] + columnIndex);
        }

        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return String.class;
                case 1:
                    return LongValue.class;
                case 2:
                    return LongValue.class;
                case 3:
                    return LongValue.class;
                case 4:
                    return String.class;
                case 5:
                    return LongValue.class;
                default:
                    return super.getColumnClass(columnIndex);
            }
        }

        private LongValue getStartTime(TriggerState state) {
            long startTime = state.getStartTime();
            String label = resources.getString(modelKeys[0], new Date(startTime));
            return new LongValue(startTime, label);
        }

        private LongValue getEndTime(TriggerState state) {
            long endTime = state.getEndTime();
            String label = endTime != 0 ? resources.getString(modelKeys[0], new Date(endTime)) : "";//$NON-NLS-1$
            return new LongValue(endTime, label);
        }

        private LongValue getRuntime(TriggerState state) {
            long runtime = state.getRuntime();
            Minutes duration = new Minutes(runtime);
            String label = resources.getString(modelKeys[6], duration.getMinutes(), duration.getSeconds(), duration.getMillis());
            return new LongValue(runtime, label);
        }

        private String getAction(TriggerState state) {
            String name = state.getCurrentActionClassName();
            name = name.replaceAll(modelKeys[5], modelKeys[1]);
            name = name.replaceAll(modelKeys[4], modelKeys[3]);
            return resources.getString(modelKeys[2], name, state.getCurrentAction(), state.getTotalActions());
        }

        private LongValue getStatus(TriggerState state) {
            int status = state.getStatus();
            String label = resources.getString(modelKeys[8] + status);
            return new LongValue(status, label);
        }

        // First step of decoding an obfuscated string constant.
        private static char[] toXorChars(String str) {
            char[] result = str.toCharArray();
            if (result.length < 2) {
                result[0] = (char) (result[0] ^ 0x6b);
            }
            return result;
        }

        // Decodes an obfuscated string constant with a repeating five-value XOR key.
        private static String decodeXor(char[] encoded) {
            char[] result = encoded;
            for (int i = 0, xorkey = 0; i < result.length; i++, xorkey = 0) {
                switch (i % 5) {
                    case 0:
                        xorkey = 0x0e;
                        break;
                    case 1:
                        xorkey = 0x7f;
                        break;
                    case 2:
                        xorkey = 0x22;
                        break;
                    case 3:
                        xorkey = 0x08;
                        break;
                    default:
                        xorkey = 0x6b;
                        break;
                }
                result[i] ^= xorkey;
            }
            return new String(result).intern();
        }
    }
}
