package com.elrorio.inet.mft.management.client.gui;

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

final class EditGroupAction extends ContextAction
{
    private static final String actionName =          xorDecode(toXorChars(""));
    private static final String actionDescription =   xorDecode(toXorChars(""));
    private static final String dialogTitle =         xorDecode(toXorChars(""));


    private final JTable table;
    private final GroupTableModel groups;
    private final String groupName;


    public EditGroupAction(EventContext context, String group, JTable table, GroupTableModel groups)
    {
        super(context, actionName, actionDescription);

        Assert.notNull(table);
        this.table = table;

        Assert.notNull(groups);
        this.groups = groups;

        Assert.notNull(group);
        this.groupName = group;
    }

    public void actionPerformed(ActionEvent event)
    {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        int modelRow = ((TableSorter) table.getModel()).modelIndex(selectedRow);
        List groupList = new ArrayList(Arrays.asList(groups.getGroups()));
        Group group = (Group) groupList.remove(modelRow);
        String[] aliases = new AliasLoader(context, groupName).execute().getAliases();

        VirtualFilesStep page = new VirtualFilesStep(context, group, aliases);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(), page, context);
        dialog.setPacked(false);
        dialog.setSize(new Dimension(500, 400));
        if(showAndCheckCanceled(dialog)) {
            return;
        }
        group = page.getGroup();

        try {
            new GroupCreateTask(context, groupName, group).runAndCheck();

            groupList.add(modelRow, group);
            groups.setGroups((Group[]) groupList.toArray(new Group[groupList.size()]));
        } catch (Throwable error) {
            new ErrorEvent(context, error, true).fire();
        }
    }

    private boolean showAndCheckCanceled(StandardDialog dialog)
    {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x3C;
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] ^= ")l\036-<"
                .charAt(i % 5);

        return (new String(chars)).intern();
    }
}
