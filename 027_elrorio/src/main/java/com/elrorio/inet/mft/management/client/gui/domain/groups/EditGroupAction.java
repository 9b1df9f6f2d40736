package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.requests.ResourceRequest;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class EditGroupAction extends ContextAction {

    private static final String nameResource = decodeString(decodeChars(""));
    private static final String descriptionResource = decodeString(decodeChars(""));
    private static final String titleResource = decodeString(decodeChars(""));

    private final JTable table;
    private final GroupListModel groupListModel;
    private final String subsystemName;

    public EditGroupAction(EventContext context, String subsystemName, JTable table, GroupListModel groupListModel) {
        super(context, nameResource, descriptionResource);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(groupListModel);
        this.groupListModel = groupListModel;
        Assert.notNull(subsystemName);
        this.subsystemName = subsystemName;
    }

    public void actionPerformed(ActionEvent e) {
        int viewRow = table.getSelectedRow();
        if (viewRow == -1) return;
        TableSorter sorter = (TableSorter)table.getModel();
        int modelRow = sorter.modelIndex(viewRow);
        List<Group> groups = new ArrayList<Group>(Arrays.asList(groupListModel.getGroups()));
        Group old = groups.remove(modelRow);
        ResourceRequest request = new ResourceRequest(context, subsystemName);
        String[] names = request.execute().getNames();
        GroupEditorPanel groupEditor = new GroupEditorPanel(context, old, names);
        StandardDialog editDialog = new StandardDialog(Registry.getFrame(), new StringResource(context, titleResource).toString(), groupEditor, context);
        editDialog.setPacked(false);
        editDialog.setSize(new Dimension(500, 400));
        if (showDialog(editDialog)) return;
        Group group = groupEditor.buildGroup();
        try {
            new DeleteGroupTask(context, subsystemName, group).perform();
            groups.add(modelRow, group);
            groupListModel.setGroups(groups.toArray(new Group[groups.size()]));
        } catch (Throwable ex) {
            new ErrorEvent(context, ex, true).fire();
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] decodeChars(String s) {
         char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 4;
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 11;
                    break;
                default:
                    mask = 4;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
