package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class DeleteGroupAction extends ContextAction {

    private static final String name = decodeString(decodeChars(""));
    private static final String description;
    private static final String confirmTitle;
    private static final String confirmMessage = decodeString(decodeChars(""));

    private final JTable table;
    private final GroupStore groupStore;
    private final String serverId;

    public DeleteGroupAction(EventContext context, String serverId, JTable table, GroupStore groupStore) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(groupStore);
        this.groupStore = groupStore;
        Assert.notNull(serverId);
        this.serverId = serverId;
    }

    public void actionPerformed(ActionEvent e) {
        int count = DirectoryMonitorsPanel.counter;
        int rowIndex = table.getSelectedRow();
        if (rowIndex == -1) {
            return;
        }
        Object tableModel = table.getModel();
        int modelIndex = ((TableSorter) tableModel).modelIndex(rowIndex);

        List newGroups = new ArrayList(Arrays.asList(groupStore.getGroups()));
        Group group = (Group)newGroups.remove(modelIndex);

        if (!confirmDelete(group)) {
            return;
        }

        try {
            new GroupDeleteTask(context, serverId, group.getName()).execute();
            groupStore.setGroups((Group[])newGroups.toArray(new Group[newGroups.size()]));

            Account[] accounts = new AccountsLoadEvent(context, serverId).dispatch().getAccounts();
            for (int i = 0; i < accounts.length; i++) {
                Account account = accounts[i];
                if (group.getName().equals(account.getGroupName())) {
                    account.setGroupName(null);
                }

                if (count != 0) {
                    break;
                }
            }
        } catch (Throwable e1) {
            new ErrorEvent(context, e1, true).fire();
        }
    }

    private boolean confirmDelete(Group group) {
        return new Confirmation(context, confirmTitle, confirmMessage).show(group.getName());
    }

    private static char[] decodeChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'c';
        }
        return result;
    }

    // Undoes the XOR obfuscation applied to string literals.
    private static String decodeString(char[] c) {
        int j = 0;
        int d = c.length;
        while (d > j) {
            char k;
            switch (j % 5) {
                case 0:
                    k = ':';
                    break;
                case 1:
                    k = '5';
                    break;
                case 2:
                    k = '6';
                    break;
                case 3:
                    k = ':';
                    break;
                default:
                    k = 'c';
                    break;
            }
            c[j] ^= k;
            j++;
        }
        return (new String(c)).intern();
    }

    static {
        description = decodeString(decodeChars(""));
        confirmTitle = decodeString(decodeChars(""));
    }
}
