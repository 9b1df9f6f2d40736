package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.gui.AccountStoreTask;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JTable;

final class ViewGroupAction extends ContextAction {

    private static final String descriptionResource = decodeString(decodeChars(""));
    private static final String nameResource = decodeString(decodeChars(""));

    private final JTable table;
    private final GroupListModel groupListModel;
    private final GroupMembershipController chooserHandler;

    public ViewGroupAction(EventContext context, JTable table, String groupName, GroupListModel groupListModel) {
        super(context, nameResource, descriptionResource);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(groupListModel);
        this.groupListModel = groupListModel;
        GroupMembersDialog dialog = new GroupMembersDialog(Registry.getFrame(), context);
        IndeterminateProgressDialog progress = new IndeterminateProgressDialog(dialog.getDialog(), true);
        AccountStoreTask task = new AccountStoreTask(progress, new ManagerErrorDialog(dialog.getDialog()));
        chooserHandler = new GroupMembershipController(context, groupName, dialog, task);
    }

    public void actionPerformed(ActionEvent e) {
        int viewRow = table.getSelectedRow();
        if (viewRow == -1) return;
        TableSorter sorter = (TableSorter)table.getModel();
        int modelRow = sorter.modelIndex(viewRow);
        Group group = Arrays.asList(groupListModel.getGroups()).get(modelRow);
        chooserHandler.loadGroup(group.getName());
    }

    private static char[] decodeChars(String s) {
         char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 86;
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 20;
                    break;
                default:
                    mask = 86;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
