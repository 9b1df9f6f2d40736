package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Informer;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public final class DomainMonitorsPanel extends DomainPanel {
    private static final Icon                   icon           = new ImageIcon(DomainMonitorsPanel.class
                                                                       .getResource(decodeString(decodeChars(""))), "");

    private static final long                   BYTES_PER_MB   = 0x100000;

    private final DirectoryMonitorTableModel    model;
    final JTable                                table;
    private final Action                        addAction;
    final Action                                editAction;
    final Action                                removeAction;
    private final Action                        refreshAction;

    public DomainMonitorsPanel(EventContext context, DomainDescriptor domain) {
        super(context, domain.getName());
        model = new DirectoryMonitorTableModel(this.context, findMonitors(domain));
        table = new JTable();
        addAction = new AddMonitorAction(this.context, domain.getName(), model);
        editAction = new EditMonitorAction(this.context, domain.getName(), table, model);
        removeAction = new DeleteMonitorAction(this.context, domain.getName(), table, model);
        removeAction.setEnabled(false);
        refreshAction = new DeleteSelectedMonitorsAction(this.context, domainName, model);
        new Informer(this).registerComponent(table);
        configureTable();
        addToTabs();
        disableActions();
    }

    public void addTab(JComponent tab, String name) {
        tabs.addTab(name, tab);
    }

    @Override
    public String getInfo() {
        int count = model.getRowCount();
        if (count == 0) {
            return null;
        }
        long current = 0;
        long max = 0;
        DirectoryMonitor[] monitors = model.getMonitors();
        for (int i = 0; i < monitors.length; i++) {
            DirectoryQuota quota = monitors[i].getQuota();
            if (quota != null) {
                current += quota.getCurrentValue();
                max += quota.getValue();
            }
        }
        return new StringResource(context, labels[3], new Object[] { new Integer(count), new Long(current / BYTES_PER_MB),
                new Long(max / BYTES_PER_MB) }).toString();
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem(addAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);
        item = new JMenuItem(editAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);
        item = new JMenuItem(removeAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);
        menu.show(component, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return labels[2];
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.setModel(new SortableTableModel(model, table.getTableHeader()));
        TableColumnModel columns = table.getColumnModel();
        columns.getColumn(0).setMinWidth(15);
        columns.getColumn(0).setPreferredWidth(15);
        columns.getColumn(0).setCellRenderer(new TooltipTableCellRenderer());
        columns.getColumn(1).setMinWidth(35);
        columns.getColumn(1).setPreferredWidth(35);
        columns.getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        columns.getColumn(2).setMinWidth(10);
        columns.getColumn(2).setPreferredWidth(10);
        columns.getColumn(3).setMinWidth(10);
        columns.getColumn(3).setPreferredWidth(10);
        columns.getColumn(4).setMinWidth(5);
        columns.getColumn(4).setPreferredWidth(5);
        columns.getColumn(5).setMinWidth(5);
        columns.getColumn(5).setPreferredWidth(5);
        columns.getColumn(6).setMinWidth(5);
        columns.getColumn(6).setPreferredWidth(5);
        columns.getColumn(7).setMinWidth(5);
        columns.getColumn(7).setPreferredWidth(5);
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
    }

    private JComponent createPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), labels[0]);
        panel.add(createButtonPanel(), labels[1]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[6], labels[4], ""));
        panel.add(new JButton(refreshAction));
        JButton addButton = new JButton(addAction);
        JButton editButton = new JButton(editAction);
        JButton removeButton = new JButton(removeAction);
        UITools.makeSameWidth(addButton, editButton, removeButton);
        panel.add(addButton, labels[5]);
        panel.add(editButton);
        panel.add(removeButton);
        return panel;
    }

    private DirectoryMonitor[] findMonitors(DomainDescriptor domain) {
        DirectoryMonitorServiceDescriptor descriptor = (DirectoryMonitorServiceDescriptor)domain.findServiceDescriptor(DirectoryMonitorServiceDescriptor.class);
        return descriptor != null ? descriptor.getMonitors() : new DirectoryMonitor[0];
    }

    private void addToTabs() {
        tabs.addTab(toString(), createPanel());
    }

    private void disableActions() {
        editAction.setEnabled(false);
        removeAction.setEnabled(false);
    }

    public static int counter = 0;

    private static final String[] labels = {
        //  0
        decodeString(decodeChars("")),
        //  1
        decodeString(decodeChars("")),
        //  2
        decodeString(decodeChars("")),
        //  3
        decodeString(decodeChars("")),
        //  4
        decodeString(decodeChars("")),
        //  5
        decodeString(decodeChars("")),
        //  6
        decodeString(decodeChars("")), 
    };
    
    private static char[] decodeChars(String str) {
        char[] val = str.toCharArray();
        if (val.length < 2) val[0] ^= 0x26;
        return val;
    }

    private static String decodeString(char[] cod) {
        final char[] key = new char[] {0x67, 0x47, 0x50, 0x70, 0x26};
        for (int len = cod.length, i = 0; i < len; i++) {
            cod[i] ^= key[i % key.length];
        }
        return new String(cod).intern();
    }
}
