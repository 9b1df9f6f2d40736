package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.client.gui.events.DatastoreRefreshEvent;
import com.elrorio.inet.mft.management.client.gui.events.GroupEventListener;
import com.elrorio.inet.mft.management.client.gui.requests.GroupListRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GroupRequestListener;
import com.elrorio.inet.mft.subsystems.accounts.gui.DefaultGroupEditor;
import com.elrorio.inet.mft.subsystems.accounts.gui.GroupEditor;
import com.elrorio.inet.mft.subsystems.accounts.gui.GroupSelectorDialog;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public final class GroupsPanel extends DomainPanel implements GroupRequestListener, GroupEventListener {
    private static final Icon icon = new ImageIcon(GroupsPanel.class.getResource(en("")), "");
    private final GroupTableModel tableModel = new GroupTableModel(this.context);
    final JTable table = new JTable();
    private final JButton addButton;
    final JButton editButton;
    final JButton exportButton;
    final JButton removeButton;
    final JButton copyButton;
    private final GroupEditor groupEditor;
    private static final String[] strings = {en(""), en(""), en(""), en(""), en(""), en(""), en(""), en(""), en(""), en("")};


    public GroupsPanel(EventContext context, String externalServiceId) {
        super(context, externalServiceId);
        boolean oldflag = GroupMembershipDialog.batchMode;
        addButton = new JButton(new AddGroupAction(this.context, externalServiceId, tableModel));
        editButton = new JButton(new EditGroupAction(this.context, externalServiceId, table, tableModel));
        editButton.setEnabled(false);
        exportButton = new JButton();
        exportButton.setEnabled(false);
        removeButton = new JButton(new RemoveGroupAction(this.context, externalServiceId, table, tableModel));
        removeButton.setEnabled(false);
        copyButton = new JButton(new ViewGroupAction(this.context, table, externalServiceId, tableModel));
        copyButton.setEnabled(false);
        groupEditor = new DefaultGroupEditor(new GroupSelectorDialog(Registry.getFrame()));
        layoutTable();
        final JComponent component = createContentPanel();
        tabs.addTab(this.toString(), component);
        configureButtons();
        this.context.bind(GroupListRequest.class, this);
        this.context.bind(DatastoreRefreshEvent.class, this);
        this.handleEvent(new DatastoreRefreshEvent(this.context, serviceId));
        if (AbstractEvent.toggled) {
            GroupMembershipDialog.batchMode = !oldflag;
        }
    }

    public void handleRequest(GroupListRequest groupListRequest) {
        if (!groupListRequest.getServiceId().equals(serviceId)) {
            return;
        }
        groupListRequest.setGroups(this.tableModel.getGroups());
    }

    public void handleEvent(DatastoreRefreshEvent datastoreRefreshEvent) {
        if (!datastoreRefreshEvent.getServiceId().equals(serviceId)) {
            return;
        }
        try {
            final GroupListTask groupListTask = new GroupListTask(this.context, serviceId);
            final ListGroupsResponse listGroupsResponse = groupListTask.runTask();
            final Group[] groups = listGroupsResponse.getGroups();
            this.tableModel.setGroups(groups);
        } catch (Throwable t) {
            new ErrorEvent(this.context, t, true).fire();
        }
    }


    public void showMenu(final Component component, final int n, final int n2) {
        final JPopupMenu popupMenu = new JPopupMenu();
        final JMenuItem addItem = new JMenuItem(this.addButton.getAction());
        addItem.setFont(addItem.getFont().deriveFont(0));
        popupMenu.add(addItem);
        final JMenuItem editItem = new JMenuItem(this.editButton.getAction());
        editItem.setFont(editItem.getFont().deriveFont(0));
        popupMenu.add(editItem);
        final JMenuItem removeItem = new JMenuItem(this.removeButton.getAction());
        removeItem.setFont(removeItem.getFont().deriveFont(0));
        popupMenu.add(removeItem);
        popupMenu.addSeparator();
        final JMenuItem copyItem = new JMenuItem(this.copyButton.getAction());
        copyItem.setFont(copyItem.getFont().deriveFont(0));
        popupMenu.add(copyItem);
        popupMenu.show(component, n, n2);
    }

    public String getText() {
        return this.toString();
    }

    public Icon getIcon() {
        return GroupsPanel.icon;
    }

    @Override
    public void destroy() {
        this.context.unbind(GroupListRequest.class, this);
        this.context.unbind(DatastoreRefreshEvent.class, this);
    }

    public String toString() {
        return GroupsPanel.strings[6];
    }

    private void layoutTable() {
        this.table.getSelectionModel().setSelectionMode(0);
        this.table.setIntercellSpacing(new Dimension(0, 0));
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.setModel(new TableSorter(this.tableModel, this.table.getTableHeader()));
        this.table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
    }

    private JComponent createContentPanel() {
        final JScrollPane component = new JScrollPane(this.table);
        final JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add((Component) component, GroupsPanel.strings[0]);
        panel.add((Component) this.createButtonPanel(), GroupsPanel.strings[1]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        final JPanel panel = new JPanel(new MigLayout(GroupsPanel.strings[3], GroupsPanel.strings[2], ""));
        panel.add(this.copyButton);
        panel.add((Component) this.addButton, GroupsPanel.strings[5]);
        panel.add(this.editButton);
        this.exportButton.addActionListener(new ExportListener(this));
        panel.add(this.exportButton);
        panel.add((Component) this.removeButton, GroupsPanel.strings[4]);
        return panel;
    }

    private void configureButtons() {
        Resources resources = new Resources(GroupsPanel.strings[8]);
        this.exportButton.setText(resources.getString(GroupsPanel.strings[9]));
        this.exportButton.setMnemonic(resources.getChar(GroupsPanel.strings[7]));
        UITools.makeSameWidth((JButton) this.addButton, this.editButton, this.exportButton, this.removeButton);
    }

    void editGroup() {
        try {
            final Group group = this.groupEditor.edit(this.tableModel.getGroup(this.table.getSelectedRow()), this.tableModel.getGroups());
            RemoveGroupTask removeGroupTask = new RemoveGroupTask(this.context, serviceId, group);
            removeGroupTask.execute();
            this.tableModel.addGroup(group);
        } catch (CancellationException ignored) {
        } catch (Throwable t) {
            new ErrorEvent(this.context, t, true).fire();
        }
    }


    // Decodes an encoded string literal with a repeating XOR key.
    private static String en(String str) {
        char[] cArray = str.toCharArray();
        if (cArray.length < 2) {
            cArray[0] ^= 'h';
        }
        int len = (cArray = cArray).length;
        for (int i = 0; len > i; i++) {
            cArray[i] = (char) (cArray[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 'h' : 'x' : 'N' : 't' : '-'));
        }
        return new String(cArray).intern();
    }
}
