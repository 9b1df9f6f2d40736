package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreAccountsTask;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.SortableTableModel;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class ManageMembersAction extends ContextAction {

    private static final String actionName = decodeKey(toKeyChars(""));
    private static final String actionDescription = decodeKey(toKeyChars(""));
    private final JTable table;
    private final GroupTableModel groupModel;
    private final GroupMembersEditor membersEditor;

    public ManageMembersAction(EventContext context, JTable table, String groupName,
                               GroupTableModel groupModel) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(groupModel);
        this.groupModel = groupModel;
        GroupEditorDialog dialog = new GroupEditorDialog(Registry.getFrame(), context);
        StoreAccountsTask notifier = new StoreAccountsTask(new IndeterminateProgressDialog(dialog.getDialog(), true),
                new ManagerErrorDialog(dialog.getDialog()));
        membersEditor = new GroupMembersEditor(context, groupName, dialog, notifier);
    }

    public void actionPerformed(ActionEvent e) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        SortableTableModel sortModel = (SortableTableModel) table.getModel();
        int baseIndex = sortModel.getBaseIndex(selectedRow);
        List<Group> groups = Arrays.asList(groupModel.getGroups());
        Group group = groups.get(baseIndex);
        membersEditor.selectGroup(group.getName());
    }

    /**
     * First step of the string decoding: a one-character input has its character flipped.
     */
    private static char[] toKeyChars(String keyString) {
        char[] clone = keyString.toCharArray();
        if (clone.length < 2) {
            clone[0] = (char) (clone[0] ^ 6);
            return clone;
        } else {
            return clone;
        }
    }

    /**
     * Second step of the string decoding: each character is XORed with a key cycling over five values.
     */
    private static String decodeKey(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 126);
                    break;
                case 1:
                    c = (char) (c ^ 56);
                    break;
                case 2:
                    c = (char) (c ^ 54);
                    break;
                case 3:
                    c = (char) (c ^ 42);
                    break;
                default:
                    c = (char) (c ^ 6);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
