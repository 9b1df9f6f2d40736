package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Informer;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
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

public final class MonitorPanel extends DescriptorTab {
    private final static String[] strings;
    private final static Icon icon;
    private final static long bytesPerMegabyte = 1024 * 1024;

    private final DirectoryMonitorTableModel monitorModel;
    private final JTable monitorTable;
    private final Action addAction;
    private final Action editAction;
    private final Action deleteAction;
    private final Action quotaAction;

    public static boolean flag;

    static {
        strings = new String[]{
            /* $0*/ unscramble(scramble("")),
            /* $1*/ unscramble(scramble("")),
            /* $2*/ unscramble(scramble("")),
            /* $3*/ unscramble(scramble(""))
        };
        icon = new ImageIcon(MonitorPanel.class.getResource(unscramble(scramble(""))), "");
    }

    public MonitorPanel(EventContext context, DomainDescriptor d) {
        super(context, d.getName());
        boolean previousFlag = flag;

        monitorModel = new DirectoryMonitorTableModel(this.context, findMonitors(d));
        monitorTable = new JTable();
        addAction = new MonitorAssignAction(this.context, d.getName(), monitorModel);
        editAction = new EditMonitorAction(this.context, d.getName(), monitorTable, monitorModel);
        deleteAction = new DeleteDirectoryMonitorAction(this.context, d.getName(), monitorTable, monitorModel);
        deleteAction.setEnabled(false);
        quotaAction = new QuotaAction(this.context, getDomainName(), monitorModel);

        new Informer(this).registerComponent(monitorTable);

        configureTable();
        layoutComponents();
        disableEditActions();

        if (AbstractEvent.counter != 0) {
            flag = !previousFlag;
        }
    }

    public String getInfo() {
        boolean isCaptain1 = flag;
        int monitorsCount = monitorModel.getRowCount();
        if (monitorsCount == 0) {
            return null;
        }

        long currentUsage = 0;
        long totalQuota = 0;
        DirectoryMonitor[] monitors = monitorModel.getMonitors();
        for (int i = 0; i < monitors.length; i++) {
            DirectoryMonitor monitor = monitors[i];
            DirectoryQuota quota = monitor.getQuota();
            if (quota != null) {
                currentUsage += quota.getCurrentValue();
                totalQuota += quota.getValue();
            }
            if (isCaptain1) {
                break;
            }
        }

        StringResource stringResource = new StringResource(context, strings[1], new Object[]{
                new Integer(monitorsCount),
                new Long(currentUsage / bytesPerMegabyte),
                new Long(totalQuota / bytesPerMegabyte)});

        return stringResource.toString();
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem addMenuItem = new JMenuItem(addAction);
        addMenuItem.setFont(addMenuItem.getFont().deriveFont(0));
        menu.add(addMenuItem);

        JMenuItem editMenuItem = new JMenuItem(editAction);
        editMenuItem.setFont(editMenuItem.getFont().deriveFont(0));
        menu.add(editMenuItem);

        JMenuItem deleteMenuItem = new JMenuItem(deleteAction);
        deleteMenuItem.setFont(deleteMenuItem.getFont().deriveFont(0));
        menu.add(deleteMenuItem);

        menu.show(component, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String toString() {
        return strings[0];
    }

    private void configureTable() {
        monitorTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        monitorTable.setIntercellSpacing(new Dimension(0, 0));
        monitorTable.getTableHeader().setReorderingAllowed(false);

        TableSorter monitorSorter = new TableSorter(monitorModel, monitorTable.getTableHeader());

        monitorTable.setModel(monitorSorter);
        TableColumnModel tcm = monitorTable.getColumnModel();
        tcm.getColumn(0).setMinWidth(15);
        tcm.getColumn(0).setPreferredWidth(15);
        tcm.getColumn(0).setCellRenderer(new TooltipTableCellRenderer());
        tcm.getColumn(1).setMinWidth(35);
        tcm.getColumn(1).setPreferredWidth(35);
        tcm.getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        tcm.getColumn(2).setMinWidth(10);
        tcm.getColumn(2).setPreferredWidth(10);
        tcm.getColumn(3).setMinWidth(10);
        tcm.getColumn(3).setPreferredWidth(10);
        tcm.getColumn(4).setMinWidth(5);
        tcm.getColumn(4).setPreferredWidth(5);
        tcm.getColumn(5).setMinWidth(5);
        tcm.getColumn(5).setPreferredWidth(5);
        tcm.getColumn(6).setMinWidth(5);
        tcm.getColumn(6).setPreferredWidth(5);
        tcm.getColumn(7).setMinWidth(5);
        tcm.getColumn(7).setPreferredWidth(5);

        monitorTable.getSelectionModel().addListSelectionListener(new MonitorSelectionListener(this));
    }

    private JComponent createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(new JScrollPane(monitorTable), strings[2]);
        tablePanel.setBorder(UITools.createRecommendedBorder());

        return tablePanel;
    }

    private JPanel createButtonPanel() {
        JButton addButton = new JButton(addAction);
        JButton editButton = new JButton(editAction);
        JButton deleteButton = new JButton(deleteAction);

        JPanel buttonPanel = UITools.createButtonsPanel(new JButton[]{addButton, editButton, deleteButton}, 2);

        JButton quotaButton = new JButton(quotaAction);
        JPanel quotaPanel = UITools.createButtonsPanel(new JButton[]{quotaButton}, 0);

        JPanel result = UITools.createHorizontalPanel(new JComponent[]{quotaPanel, buttonPanel}, 17, false);
        result.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return result;
    }

    private DirectoryMonitor[] findMonitors(DomainDescriptor d) {
        DirectoryMonitorServiceDescriptor serviceDescriptor = (DirectoryMonitorServiceDescriptor) d.findServiceDescriptor(DirectoryMonitorServiceDescriptor.class);

        return serviceDescriptor != null ? serviceDescriptor.getMonitors() : new DirectoryMonitor[0];
    }

    private void layoutComponents() {
        ComponentHelper.addTab(toString(), createTablePanel());
        add(createButtonPanel(), strings[3]);
    }

    private void disableEditActions() {
        editAction.setEnabled(false);
        deleteAction.setEnabled(false);
    }

    static JTable getTable(MonitorPanel m) {
        return m.monitorTable;
    }

    static Action getEditAction(MonitorPanel m) {
        return m.editAction;
    }

    static Action getDeleteAction(MonitorPanel m) {
        return m.deleteAction;
    }

    // First decoding step for the encoded string constants
    private static char[] scramble(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 39;
        }

        return c;
    }

    // Second decoding step: XOR with a repeating five-value key
    private static String unscramble(char[] c) {
        int length = c.length;
        for (int index = 0; length > index; ++index) {
            int i = index;
            int key = 0;
            switch (index % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 39;
            }
            c[i] = (char) (c[i] ^ key);
        }

        return new String(c).intern();
    }
}
