package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.filetransfer.TriggerState;
import com.elrorio.util.Resources;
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

    private static final String[] keys = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };

    private final Resources resources = new Resources(keys[5]);
    private final JPanel panel = new JPanel();

    private final JTable table;
    private final TriggerStateTableModel tableModel;

    private final JButton reloadButton = new JButton();
    private final JButton killButton = new JButton();

    private Listener listener;

    public RecentTriggersPanel(Listener listener) {
        tableModel = new TriggerStateTableModel();
        table = new JTable(tableModel);
        this.listener = listener;
        init();
    }

    public String getTitle() {
        return resources.getString(keys[4]);
    }

    public JComponent asComponent() {
        return panel;
    }

    public void setStates(TriggerState[] rows) {
        tableModel.set(rows);
    }

    public void onRowSelected() {
        int row = table.getSelectedRow();
        killButton.setEnabled(row != -1 && tableModel.isCancelable(row));
    }

    public void onReloadButtonActionPerformed() {
        listener.onReload(this);
    }

    public void onKillButtonActionPerformed() {
        final int row = table.getSelectedRow();
        if (row == -1)
            return;

        long id = tableModel.getId(row);
        listener.onKill(this, id);
    }

    private void init() {
        initTable();
        killButton.setEnabled(false);
        panel.setLayout(new BorderLayout());
        panel.add(createDataPanel(), keys[6]);
        panel.add(createButtonBar(), keys[10]);
        initI18n();
        initListeners();
    }

    private void initTable() {
        table.getColumnModel().getColumn(0).setCellRenderer(new TooltipTableCellRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(table), keys[6]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(keys[7], keys[8], ""));
        panel.add(reloadButton, keys[9]);
        panel.add(killButton);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private void initI18n() {
        reloadButton.setText(resources.getString(keys[0]));
        reloadButton.setMnemonic(resources.getChar(keys[3]));
        killButton.setText(resources.getString(keys[1]));
        killButton.setMnemonic(resources.getChar(keys[2]));
        UITools.makeSameWidth(reloadButton, killButton);
    }

    private void initListeners() {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                onRowSelected();
            }
        });
        reloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                onReloadButtonActionPerformed();
            }
        });
        killButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                onKillButtonActionPerformed();
            }
        });
    }

    // Unmasks the first character of a masked single-character constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    // XOR-decodes a masked string constant with a five-value rolling key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    public interface Listener {

        void onReload(RecentTriggersPanel component);

        void onKill(RecentTriggersPanel component, long id);
    }

    private class TriggerStateTableModel extends AbstractTableModel {

        private static final String[] keys = {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
        };

        private TriggerState[] rows;

        private TriggerStateTableModel() {
            rows = new TriggerState[0];
        }

        public int getRowCount() {
            return rows.length;
        }

        public int getColumnCount() {
            return 6;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            TriggerState rowView = rows[rowIndex];
            switch (columnIndex) {
                case 0:
                    return rowView.getTriggerName();
                case 1:
                    return getStartTime(rowView);
                case 2:
                    return getEndTime(rowView);
                case 3:
                    return getRuntime(rowView);
                case 4:
                    return getAction(rowView);
                case 5:
                    return getStatus(rowView);
            }
            throw new IllegalArgumentException(keys[0]);
        }

        @Override
        public String getColumnName(int column) {
            return resources.getString(keys[7] + column);
        }

        public boolean isCancelable(int row) {
            return rows[row].isCancelable();
        }

        public void set(TriggerState[] rows) {
            this.rows = rows;
            fireTableDataChanged();
        }

        public long getId(int row) {
            return rows[row].getId();
        }

        private String getStartTime(TriggerState rowView) {
            return resources.getString(keys[8], new Date(rowView.getStartTime()));
        }

        private String getEndTime(TriggerState rowView) {
            final long time = rowView.getEndTime();
            return time != 0 ? resources.getString(keys[8], new Date(time)) : "";
        }

        private String getRuntime(TriggerState rowView) {
            Minutes totalTime = new Minutes(rowView.getRuntime());
            final long minutes = totalTime.getMinutes();
            final long seconds = totalTime.getSeconds();
            final long millis = totalTime.getMillis();
            return resources.getString(keys[6], minutes, seconds, millis);
        }

        private String getAction(TriggerState rowView) {
            String className = rowView.getCurrentActionClassName().
                    replaceAll(keys[2], keys[1]).
                    replaceAll(keys[3], keys[5]);
            return resources.getString(keys[4],
                    className,
                    rowView.getCurrentAction(),
                    rowView.getTotalActions());
        }

        private String getStatus(TriggerState rowView) {
            return resources.getString(keys[9] + rowView.getStatus());
        }

        // Unmasks the first character of a masked single-character constant.
        private static char[] prepare(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x7a;
            }
            return chars;
        }

        // XOR-decodes a masked string constant with a five-value rolling key.
        private static String decode(char[] chars) {
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 82;
                        break;
                    default:
                        key = 122;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            return new String(chars).intern();
        }
    }
}
