package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.subsystems.accounts.gui.GroupCopyDialog;
import com.elrorio.inet.mft.subsystems.accounts.gui.GroupCopyPresenter;
import com.elrorio.inet.mft.subsystems.accounts.gui.GroupCopyViewPresenter;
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

public final class GroupListPanel extends NamedTreeItem implements GroupPanelTab, ContextEventHandler {

    private static final Icon icon;

    private final GroupTableModel tableModel = new GroupTableModel(context);
    private final JTable table = new JTable();
    private final JButton newButton;
    private final JButton editButton;
    private final JButton helpButton;
    private final JButton deleteButton;
    private final JButton copyButton;
    public static boolean stateFlag;
    private final GroupCopyPresenter copyPresenter;

    private static final String[] labels;

    static {
        labels = new String[]{
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };

        icon = new ImageIcon(GroupListPanel.class.getResource(xorDecode(toXorChars(""))), "");
    }

    public GroupListPanel(EventContext ec, String domain) {
        super(ec, domain);
        boolean flag = stateFlag;
        newButton = new JButton(new AddGroupAction(context, domain, tableModel));
        editButton = new JButton(new EditGroupAction(context, domain, table, tableModel));
        editButton.setEnabled(false);
        helpButton = new JButton();
        helpButton.setEnabled(false);
        deleteButton = new JButton(new DeleteGroupAction(context, domain, table, tableModel));
        deleteButton.setEnabled(false);
        copyButton = new JButton(new MoveToGroupAction(context, table, domain, tableModel));
        copyButton.setEnabled(false);
        copyPresenter = new GroupCopyViewPresenter(new GroupCopyDialog(this));
        initTable();
        tabbedPane.addTab(toString(), createTablePanel());
        add(createButtonPanel(), labels[1]);
        initHelpButton();
        context.bind(GroupsQueryEvent.class, this);
        context.bind(NotificationEvent.class, this);
        onGroupsRefresh(new NotificationEvent(context, name));
        // flips the shared state flag while the event mode is set
        if (AbstractEvent.mode != 0) {
            stateFlag = !flag;
        }
    }

    public void onGroupsQuery(GroupsQueryEvent gqe) {
        if (!gqe.getDomain().equals(name)) {
            return;
        }
        gqe.setGroups(tableModel.getGroups());
    }

    public void onGroupsRefresh(NotificationEvent ne) {
        if (!ne.getDomain().equals(name)) {
            return;
        }
        try {
            Group[] groups = new GroupsLoader(context, name).execute().getGroups();
            tableModel.setGroups(groups);
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    public void showMenu(Component comp, int x, int y) {
        JPopupMenu contextMenu = new JPopupMenu();
        JMenuItem newItem = new JMenuItem(newButton.getAction());
        newItem.setFont(newItem.getFont().deriveFont(Font.PLAIN));
        contextMenu.add(newItem);
        JMenuItem editItem = new JMenuItem(editButton.getAction());
        editItem.setFont(editItem.getFont().deriveFont(Font.PLAIN));
        contextMenu.add(editItem);
        JMenuItem deleteItem = new JMenuItem(deleteButton.getAction());
        deleteItem.setFont(deleteItem.getFont().deriveFont(Font.PLAIN));
        contextMenu.add(deleteItem);
        contextMenu.addSeparator();
        JMenuItem copyItem = new JMenuItem(copyButton.getAction());
        copyItem.setFont(copyItem.getFont().deriveFont(Font.PLAIN));
        contextMenu.add(copyItem);
        contextMenu.show(comp, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public void destroy() {
        context.unbind(GroupsQueryEvent.class, this);
        context.unbind(NotificationEvent.class, this);
    }

    @Override
    public String toString() {
        return labels[5];
    }

    private void initTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.setModel(new TableSorter(tableModel, table.getTableHeader()));
        table.getSelectionModel().addListSelectionListener(new SelectionActionsListener(this));
    }

    private JComponent createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(new JScrollPane(table), labels[0]);
        tablePanel.setBorder(UITools.createRecommendedBorder());
        return tablePanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(labels[9], labels[8], ""));
        buttonPanel.add(copyButton);
        buttonPanel.add(newButton, labels[7]);
        buttonPanel.add(editButton);
        helpButton.addActionListener(new OwnerActionListener(this));
        buttonPanel.add(helpButton);
        buttonPanel.add(deleteButton, labels[6]);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void initHelpButton() {
        Resources rs = new Resources(labels[3]);
        helpButton.setText(rs.getString(labels[4]));
        helpButton.setMnemonic(rs.getChar(labels[2]));
        UITools.makeSameWidth(newButton, editButton, helpButton, deleteButton);
    }

    private void copySelectedGroup() {
        try {
            Group sourceGroup = tableModel.getGroup(table.getSelectedRow());
            Group retGroup = copyPresenter.copy(sourceGroup, tableModel.getGroups());
            new GroupAccountsTask(context, name, retGroup).perform();
            tableModel.addGroup(retGroup);
        } catch (CancellationException ignored) {
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    static JTable tableOf(GroupListPanel panel) {
        return panel.table;
    }

    static JButton editButtonOf(GroupListPanel panel) {
        return panel.editButton;
    }

    static JButton helpButtonOf(GroupListPanel panel) {
        return panel.helpButton;
    }

    static JButton deleteButtonOf(GroupListPanel panel) {
        return panel.deleteButton;
    }

    static JButton copyButtonOf(GroupListPanel panel) {
        return panel.copyButton;
    }

    static void copySelectedGroupOf(GroupListPanel panel) {
        panel.copySelectedGroup();
    }

    // first step of decoding an encoded string
    private static char[] toXorChars(String src) {
        char[] value = src.toCharArray();
        if (value.length < 2) {
            value[0] ^= 121;
        }
        return value;
    }

    // xors the characters with a repeating five-value key
    private static String xorDecode(char[] value) {
        for (int i = 0, l = value.length; i < l; i++) {
            value[i] ^= switch (i % 5) {
                case 0 -> 123;
                case 1 -> 120;
                case 2 -> 6;
                case 3 -> 103;
                case 4 -> 121;
                default -> throw new AssertionError();
            };
        }
        return new String(value).intern();
    }


}
