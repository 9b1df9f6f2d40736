package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class AddGroupAction extends ContextAction {

    // key for xorDecode; must be set before the encoded constants below
    private static final int[] XOR_CODES = new int[]{47, 'e', 12, 0x5C, 4};

    private final GroupTableModel groupStore;
    private final String connectionName;

    private static final String[] strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), 
    };

    public AddGroupAction(EventContext context, String connectionName, GroupTableModel groupStore) {

        super(context, strings[1], strings[2]);

        Assert.notNull(groupStore);
        this.groupStore = groupStore;

        Assert.notNull(connectionName);
        this.connectionName = connectionName;
    }

    public void actionPerformed(ActionEvent e) {

        boolean tracking = GroupListPanel.trackingEnabled;

        List groups = new ArrayList(Arrays.asList(groupStore.getGroups()));

        ResourceDescriptor[] users = new AliasLoader(context, connectionName).load()
                .getDescriptors();

        GroupEditor panel = new GroupEditor(context, users);
        StandardDialog dialog = new StandardDialog(null, new StringResource(
                context, strings[0]).toString(), panel, context);

        while (!showDialog(dialog)) {

            Group group = panel.getGroup();

            if (groups.contains(group)) {
                showExistingGroupNotice(group);
                if (!tracking)
                    continue;
            }

            try {

                new GroupCreateTask(context, connectionName, group).runAndCheck();

                groups.add(group);

                groupStore.setGroups((Group[]) groups.toArray(new Group[groups
                        .size()]));
                return;

            } catch (Throwable throwable) {
                new ErrorEvent(context, throwable, true).fire();
            }
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void showExistingGroupNotice(Group group) {
        new Notification(context, strings[3], strings[4]).show(group.getName());
    }
    
    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 4;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i)
            chars[i] ^= XOR_CODES[i % XOR_CODES.length];
        return new String(chars).intern();
    }
 }
