package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.management.client.gui.common.AbstractTabPanel;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.event.AbstractEvent;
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

public final class DirectoryMonitorsPanel extends AbstractTabPanel {
    private static final Icon defaultIcon;
    private static final long BYTES_PER_MEGABYTE;
    private final DirectoryMonitorTableModel monitorModel;
    final JTable monitorTable;
    private final Action addAction;
    final Action editAction;
    final Action deleteAction;
    private final Action reorderAction;

    public DirectoryMonitorsPanel(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        boolean b = DirectoryMonitorsPanel.mirrorFlag;
        this.monitorModel = new DirectoryMonitorTableModel(this.context,
                this.findMonitors(descriptor));
        this.monitorTable = new JTable();

        this.addAction = new AddMonitorAction(this.context, descriptor.getName(), this.monitorModel);
        this.editAction = new EditMonitorAction(this.context, descriptor.getName(), this.monitorTable,
                this.monitorModel);
        this.deleteAction = new DeleteMonitorAction(this.context, descriptor.getName(), this.monitorTable,
                this.monitorModel);
        this.deleteAction.setEnabled(false);

        this.reorderAction = new ReorderMonitorsAction(this.context, this.name, this.monitorModel);

        new Informer(this).registerComponent(this.monitorTable);
        this.configureTable();
        this.addMainTab();
        this.disableEditingActions();
        if (AbstractEvent.stateFlag)
            mirrorFlag = !b;
    }

    public void addTab(JComponent tab, String title) {
        this.tabs.addTab(title, tab);
    }


    @Override
    public String getInfo() {
        boolean b = DirectoryMonitorsPanel.mirrorFlag;
        int count = this.monitorModel.getRowCount();
        
        if(count == 0) {
            return null;
        }
        
        
        long currentValue = 0L;
        long value = 0L;
        
        DirectoryMonitor[] monitors = this.monitorModel.getMonitors();
        
        int i = 0;
        while(true) {
            if(i >= monitors.length) {
                break;
            }
            
            DirectoryQuota quota = monitors[i].getQuota();
            if(quota != null) {
                currentValue += quota.getCurrentValue();
                value += quota.getValue();
            }
            
            i++;
            if(b) {
                break;
            }
        }
        
        return new StringResource(
                this.context, DirectoryMonitorsPanel.strings[6],
                new Object[] { 
                        new Integer(count), 
                        new Long(currentValue / BYTES_PER_MEGABYTE), 
                        new Long(value / BYTES_PER_MEGABYTE) })
            .toString();
    }


    public void showMenu(Component comp, int x, int y) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem addItem = new JMenuItem(this.addAction);
        addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
        menu.add(addItem);

        JMenuItem editItem = new JMenuItem(this.editAction);
        editItem.setFont(editItem.getFont().deriveFont(Font.PLAIN));
        menu.add(editItem);

        JMenuItem actionItem = new JMenuItem(this.deleteAction);
        actionItem.setFont(actionItem.getFont().deriveFont(Font.PLAIN));
        menu.add(actionItem);

        menu.show(comp, x, y);
    }


    public String getText() {
        return toString();
    }


    public Icon getIcon() {
        return defaultIcon;
    }


    public String toString() {
        return DirectoryMonitorsPanel.strings[3];
    }


    private void configureTable() {
        this.monitorTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        this.monitorTable.setIntercellSpacing(new Dimension(0, 0));
        this.monitorTable.getTableHeader().setReorderingAllowed(false);
        this.monitorTable
        .setModel(new SortableTableModel(this.monitorModel,
                this.monitorTable.getTableHeader()));

        TableColumnModel columnModel = this.monitorTable.getColumnModel();
        columnModel.getColumn(0).setMinWidth(15);
        columnModel.getColumn(0).setPreferredWidth(15);
        columnModel.getColumn(0).setCellRenderer(new TooltipTableCellRenderer());
        columnModel.getColumn(1).setMinWidth(35);
        columnModel.getColumn(1).setPreferredWidth(35);
        columnModel.getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        columnModel.getColumn(2).setMinWidth(10);
        columnModel.getColumn(2).setPreferredWidth(10);
        columnModel.getColumn(3).setMinWidth(10);
        columnModel.getColumn(3).setPreferredWidth(10);
        columnModel.getColumn(4).setMinWidth(5);
        columnModel.getColumn(4).setPreferredWidth(5);
        columnModel.getColumn(5).setMinWidth(5);
        columnModel.getColumn(5).setPreferredWidth(5);
        columnModel.getColumn(6).setMinWidth(5);
        columnModel.getColumn(6).setPreferredWidth(5);
        columnModel.getColumn(7).setMinWidth(5);
        columnModel.getColumn(7).setPreferredWidth(5);

        this.monitorTable.getSelectionModel().addListSelectionListener(
                new MonitorSelectionListener(this));
    }


    private JComponent createTabContent() {
        JPanel content = new JPanel(new BorderLayout(0, 12));

        content.add(new JScrollPane(this.monitorTable), DirectoryMonitorsPanel.strings[5]);
        content.add(this.createButtonPanel(), DirectoryMonitorsPanel.strings[4]);
        content.setBorder(UITools.createRecommendedBorder());

        return content;
    }


    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(DirectoryMonitorsPanel.strings[0], DirectoryMonitorsPanel.strings[2], ""));

        JButton reorderButton = new JButton(this.reorderAction);
        panel.add(reorderButton);

        JButton addButton = new JButton(this.addAction);
        JButton editButton = new JButton(this.editAction);
        JButton deleteButton = new JButton(this.deleteAction);
        UITools.makeSameWidth(new JComponent[] { addButton, editButton,
                deleteButton });
        panel.add(addButton, DirectoryMonitorsPanel.strings[1]);
        panel.add(editButton);
        panel.add(deleteButton);

        return panel;
    }


    private DirectoryMonitor[] findMonitors(DomainDescriptor descriptor) {
        DirectoryMonitorServiceDescriptor serviceDescriptor = (DirectoryMonitorServiceDescriptor) descriptor.findServiceDescriptor(DirectoryMonitorServiceDescriptor.class);

        return serviceDescriptor != null ? serviceDescriptor.getMonitors()
                : new DirectoryMonitor[0];
    }

    private void addMainTab() {
        this.tabs.addTab(this.toString(), this.createTabContent());
    }


    private void disableEditingActions() {
        this.editAction.setEnabled(false);
        this.deleteAction.setEnabled(false);
    }

    
    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 107;
        }
        return chars;
    }

    // XORs each character with a key that cycles every five positions
    private static String decodeString(char[] enc) {
        int i = 0;
        int n = enc.length;
        char[] chs = enc;
        for (int j = 0; j < (n = chs.length); j++) {
            char c = chs[j];
            int xor;
            switch (j % 5) {
                case 0:
                    xor = 83;
                    break;
                case 1:
                    xor = 109;
                    break;
                case 2:
                    xor = 126;
                    break;
                case 3:
                    xor = 48;
                    break;
                default:
                    xor = 107;
                    break;
            }
            c = (char) (c ^ xor);
            chs[i] = c;
            ++i;
        }
        String res = new String(chs);
        return res.intern();
    }

    private static final String[] strings;
    public static boolean mirrorFlag;
    static {
        strings = new String[] {
                decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")) };

        defaultIcon = new ImageIcon(DirectoryMonitorsPanel.class.getResource(decodeString(encodeChars(""))), "");
        BYTES_PER_MEGABYTE = 0x100000;
    }
}
