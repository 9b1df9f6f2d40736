package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.NamedTabPanel;
import com.elrorio.inet.mft.management.client.gui.events.DatastoreRemoval;
import com.elrorio.inet.mft.management.client.gui.events.DatastoreRemovalListener;
import com.elrorio.inet.mft.management.client.gui.requests.GroupsRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GroupsRequestListener;
import com.elrorio.inet.mft.subsystems.accounts.gui.GroupCreator;
import com.elrorio.inet.mft.subsystems.accounts.gui.GroupFactory;
import com.elrorio.inet.mft.subsystems.accounts.gui.GroupNameDialog;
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

public final class DomainGroupsPanel extends NamedTabPanel implements GroupsRequestListener, DatastoreRemovalListener {
    private static final Icon icon;

    private final GroupListModel model = new GroupListModel(context);
    private final JTable table = new JTable();
    private final JButton addButton;
    private final JButton editButton;
    private final JButton refreshButton;
    private final JButton removeButton;
    private final JButton viewButton;
    private final GroupFactory groupCreator;

    private static final String[] strings = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };

    public DomainGroupsPanel(EventContext context, String name) {
        super(context, name);
        boolean prev = GroupMembersDialog.breakFlag;
        addButton = new JButton(new AddGroupAction(this.context, name, model));
        editButton = new JButton(new EditGroupAction(this.context, name, table, model));
        editButton.setEnabled(false);
        refreshButton = new JButton();
        refreshButton.setEnabled(false);
        removeButton = new JButton(new RemoveGroupAction(this.context, name, table, model));
        removeButton.setEnabled(false);
        viewButton = new JButton(new ViewGroupAction(this.context, table, name, model));
        viewButton.setEnabled(false);
        groupCreator = new GroupCreator(new GroupNameDialog(Registry.getFrame()));

        initTable();
        tabs.addTab(toString(), createContentPanel());
        configureButtons();

        this.context.bind(GroupsRequest.class, this);
        this.context.bind(DatastoreRemoval.class, this);
        onDatastoreRemoval(new DatastoreRemoval(this.context, this.name));
        if (AbstractEvent.flipFlag)
            GroupMembersDialog.breakFlag = !prev;
    }

    public void onGroupsRequest(GroupsRequest request) {
        if (!request.getName().equals(name))
            return;
        request.setGroups(model.toArray());
    }

    public void onDatastoreRemoval(DatastoreRemoval evt) {
        if (!evt.getName().equals(name))
            return;
        try {
            Group[] groups = new ListGroupsTask(context, name).runTask().getGroups();
            model.setGroups(groups);
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    public void showMenu(Component invoker, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem addItem = new JMenuItem(addButton.getAction());
        addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
        menu.add(addItem);
        JMenuItem viewItem = new JMenuItem(editButton.getAction());
        viewItem.setFont(viewItem.getFont().deriveFont(Font.PLAIN));
        menu.add(viewItem);
        JMenuItem removeItem = new JMenuItem(removeButton.getAction());
        removeItem.setFont(removeItem.getFont().deriveFont(Font.PLAIN));
        menu.add(removeItem);
        menu.addSeparator();
        JMenuItem deployItem = new JMenuItem(viewButton.getAction());
        deployItem.setFont(deployItem.getFont().deriveFont(Font.PLAIN));
        menu.add(deployItem);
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
        context.unbind(GroupsRequest.class, this);
        context.unbind(DatastoreRemoval.class, this);
    }

    @Override
    public String toString() {
        return strings[0];
    }

    private void initTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.setModel(new TableSorter(model, table.getTableHeader()));
        table.getSelectionModel().addListSelectionListener(new GroupTableSelectionListener(this));
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), strings[5]);
        panel.add(createButtonPanel(), strings[6]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[3], ""));
        panel.add(viewButton);
        panel.add(addButton, strings[2]);
        panel.add(editButton);
        refreshButton.addActionListener(new GroupTableActionListener(this));
        panel.add(refreshButton);
        panel.add(removeButton, strings[1]);
        return panel;
    }

    private void configureButtons() {
        Resources resources = new Resources(strings[7]);
        refreshButton.setText(resources.getString(strings[9]));
        refreshButton.setMnemonic(resources.getChar(strings[8]));
        UITools.makeSameWidth(addButton, editButton, refreshButton, removeButton);
    }

    private void copySelectedGroup() {
        try {
            Group source = model.getGroup(table.getSelectedRow());
            Group copiedGroup = groupCreator.create(source, model.toArray());
            DeleteGroupTask task = new DeleteGroupTask(context, name, copiedGroup);
            task.perform();
            model.addGroup(copiedGroup);
        } catch (CancellationException e) {
            // ok
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    static JTable getTable(DomainGroupsPanel panel) {
        return panel.table;
    }

    static JButton getEditButton(DomainGroupsPanel panel) {
        return panel.editButton;
    }

    static JButton getRefreshButton(DomainGroupsPanel panel) {
        return panel.refreshButton;
    }

    static JButton getRemoveButton(DomainGroupsPanel panel) {
        return panel.removeButton;
    }

    static JButton getViewButton(DomainGroupsPanel panel) {
        return panel.viewButton;
    }

    static void copySelectedGroup(DomainGroupsPanel panel) {
        panel.copySelectedGroup();
    }

    static {
        icon = new ImageIcon(DomainGroupsPanel.class.getResource(decode(toChars(""))), "");
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x6b);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
