package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.client.gui.requests.AccountListService;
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

final class RemoveGroupAction extends ContextAction {

    private static final String nameKey;
    private static final String descriptionKey;
    private static final String confirmMessageKey = decodeString(decodeChars(""));

    private static final String confirmTitleKey;
    private final JTable table;
    private final GroupListModel groupSource;
    private final String host;

    public RemoveGroupAction(EventContext eventContext, String hostName, JTable groupTable, GroupListModel groupModel) {
        super(eventContext, nameKey, descriptionKey);
        Assert.notNull(groupTable);
        table = groupTable;
        Assert.notNull(groupModel);
        groupSource = groupModel;
        Assert.notNull(hostName);
        host = hostName;
    }

    public void actionPerformed(ActionEvent event) {

        boolean ___breakAfterFirst = GroupMembersDialog.breakAfterFirst;

        int row = table.getSelectedRow();

        if (row == -1) {
            return;
        }

        int selectedRow = ((TableSorter) table.getModel()).modelIndex(row);
        List groups = new ArrayList<Group>(Arrays.asList(groupSource.getGroups()));

        Group group = (Group) groups.remove(selectedRow);

        if (!confirmRemoval(group)) {
            return;
        }

        try {

            new RemoveGroupMembershipTask(context, host, group.getName()).perform();

            groupSource.setGroups((Group[]) groups.toArray(new Group[groups.size()]));

            for (Account current : new AccountListService(context, host).execute().getAccounts()) {

                if (current.isMemberOfGroup(group.getName())) {
                    current.removeGroup(group.getName());
                }

                if (___breakAfterFirst) {
                    return;
                }

            }

        } catch (Throwable t) {

            ErrorEvent e = new ErrorEvent(context, t, true);
            e.fire();

        }

    }

    private boolean confirmRemoval(Group group) {
        return new Confirmation(context, confirmMessageKey, confirmTitleKey).show(group.getName());
    }

    private static char[] decodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x72;
        }
        return arr;
    }

    private static String decodeString(char[] arr) {
        for (int i = 0, l = arr.length; i < l; i++) {
            char c = arr[i];
            int num;
            switch (i % 5) {
                case 0:
                    num = 0x4b;
                    break;
                case 1:
                    num = 0x6c;
                    break;
                case 2:
                    num = 0x3e;
                    break;
                case 3:
                    num = 0x33;
                    break;
                default:
                    num = 0x72;
            }
            arr[i] = (char) (c ^ num);
        }
        return new String(arr).intern();
    }

    static {
        nameKey = decodeString(decodeChars(""));
        descriptionKey = decodeString(decodeChars(""));
        confirmTitleKey = decodeString(decodeChars(""));
    }
}
