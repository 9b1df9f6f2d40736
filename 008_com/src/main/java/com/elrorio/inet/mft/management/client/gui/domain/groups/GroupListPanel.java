package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.NamedTabPanel;
import com.elrorio.inet.mft.management.client.gui.events.DatastoreRefreshEvent;
import com.elrorio.inet.mft.management.client.gui.events.DatastoreRefreshListener;
import com.elrorio.inet.mft.management.client.gui.requests.GroupsRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GroupsRequestHandler;
import com.elrorio.inet.mft.subsystems.accounts.gui.DialogGroupEditor;
import com.elrorio.inet.mft.subsystems.accounts.gui.GroupDialog;
import com.elrorio.inet.mft.subsystems.accounts.gui.GroupEditor;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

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

import net.miginfocom.swing.MigLayout;

public final class GroupListPanel extends NamedTabPanel implements GroupsRequestHandler, DatastoreRefreshListener {
    private static final Icon icon;

    private final GroupTableModel tableModel = new GroupTableModel(context);
    final JTable table = new JTable();
    private final JButton addButton;
    final JButton editButton;
    final JButton refreshButton;
    final JButton deleteButton;
    final JButton moveButton;

    private final GroupEditor accountSelector;

    public GroupListPanel(EventContext context, String datastore) {
        super(context, datastore);
        int counter = GroupsState.counter;
        addButton = new JButton(new AddGroupAction(this.context, datastore, tableModel));
        editButton = new JButton(new EditGroupAction(this.context, datastore, table, tableModel));
        editButton.setEnabled(false);
        refreshButton = new JButton();
        refreshButton.setEnabled(false);
        deleteButton = new JButton(new RemoveGroupAction(this.context, datastore, table, tableModel));
        deleteButton.setEnabled(false);
        moveButton = new JButton(new ManageMembersAction(this.context, table, datastore, tableModel));
        moveButton.setEnabled(false);

        accountSelector = new DialogGroupEditor(new GroupDialog(Registry.getFrame()));

        configureTable();

        tabs.addTab(toString(), createContentPanel());

        initTexts();

        this.context.bind(GroupsRequest.class, this);
        this.context.bind(DatastoreRefreshEvent.class, this);
        onGroupsEvent(new DatastoreRefreshEvent(this.context, name));
        if (AbstractEvent.counter != 0) {
            counter++;
            GroupsState.counter = counter;
        }
    }

    public void onGroupsRequest(GroupsRequest request) {
        if (!request.getDatastore().equals(name)) {
            return;
        }
        request.setGroups(tableModel.getGroups());
    }

    public void onGroupsEvent(DatastoreRefreshEvent event) {
        if (!event.getDatastore().equals(name)) {
            return;
        }
        try {
            Group[] groups = new GroupListTask(context, name).runTask().getGroups();
            tableModel.setGroups(groups);
        } catch (Throwable error) {
            new ErrorEvent(context, error, true).fire();
        }
    }

    public void showMenu(Component invoker, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem addItem = new JMenuItem(addButton.getAction());
        addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
        menu.add(addItem);
        JMenuItem editItem = new JMenuItem(editButton.getAction());
        editItem.setFont(editItem.getFont().deriveFont(Font.PLAIN));
        menu.add(editItem);
        JMenuItem deleteItem = new JMenuItem(deleteButton.getAction());
        deleteItem.setFont(deleteItem.getFont().deriveFont(Font.PLAIN));
        menu.add(deleteItem);
        menu.addSeparator();
        JMenuItem moveItem = new JMenuItem(moveButton.getAction());
        moveItem.setFont(moveItem.getFont().deriveFont(Font.PLAIN));
        menu.add(moveItem);
        menu.show(invoker, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public void destroy() {
        this.context.unbind(GroupsRequest.class, this);
        this.context.unbind(DatastoreRefreshEvent.class, this);
    }

    @Override
    public String toString() {
        return strings[2];
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.setModel(new SortableTableModel(tableModel, table.getTableHeader()));
        table.getSelectionModel().addListSelectionListener(new GroupSelectionListener(this));
    }

    private JComponent createContentPanel() {
        JPanel content = new JPanel(new BorderLayout(0, 12));
        content.add(new JScrollPane(table), strings[1]);
        content.add(createButtonPanel(), strings[0]);
        content.setBorder(UITools.createRecommendedBorder());
        return content;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[9], strings[6], ""));
        panel.add(moveButton);
        panel.add(addButton, strings[7]);
        panel.add(editButton);
        refreshButton.addActionListener(new RefreshButtonListener(this));
        panel.add(refreshButton);
        panel.add(deleteButton, strings[8]);
        return panel;
    }

    private void initTexts() {
        Resources res = new Resources(strings[3]);
        refreshButton.setText(res.getString(strings[5]));
        refreshButton.setMnemonic(res.getChar(strings[4]));
        UITools.makeSameWidth(addButton, editButton, refreshButton, deleteButton);
    }

    final void addGroup() {
        try {
            Group group = accountSelector.edit(tableModel.getGroup(table.getSelectedRow()),
                    tableModel.getGroups());
            new UpdateGroupTask(context, name, group).runTask();
            tableModel.addGroup(group);
        } catch (CancellationException cancel) {
        } catch (Throwable error) {
            new ErrorEvent(context, error, true).fire();
        }
    }


    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i = 0, len = chars.length; i < len; i++) {
            int b;
            switch(i % 5) {
                case 0:
                    b = 50;
                    break;
                case 1:
                    b = 67;
                    break;
                case 2:
                    b = 88;
                    break;
                case 3:
                    b = 97;
                    break;
                default:
                    b = 2;
                    break;
            }
            chars[i] = ((char)(chars[i] ^ b));
        }
        return new String(chars).intern();
    }

    private static final String[] strings;
    static {
        String[] array = new String[10];
        array[0] = xorDecode(toXorChars(""));
        array[1] = xorDecode(toXorChars(""));
        array[2] = xorDecode(toXorChars(""));
        array[3] = xorDecode(toXorChars(""));
        array[4] = xorDecode(toXorChars(""));
        array[5] = xorDecode(toXorChars(""));
        array[6] = xorDecode(toXorChars(""));
        array[7] = xorDecode(toXorChars(""));
        array[8] = xorDecode(toXorChars(""));
        array[9] = xorDecode(toXorChars(""));
        strings = array;
        icon = new ImageIcon(GroupListPanel.class.getResource(xorDecode(toXorChars(""))), "");
    }
}
