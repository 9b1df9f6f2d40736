package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.requests.GroupNamesRequest;
import com.elrorio.inet.mft.subsystems.gui.operation.EditGroupListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreGroupTask;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddGroupAction extends ContextAction implements EditGroupListener {

    private final GroupTableModel groupSource;
    private final String groupName;
    private final StoreGroupTask controller;

    private static final String[] strings = {
            decryptString(toCharBuffer("")),
            decryptString(toCharBuffer("")),
            decryptString(toCharBuffer("")),
            decryptString(toCharBuffer("")),
            decryptString(toCharBuffer(""))};

    public AddGroupAction(EventContext context, String groupName, GroupTableModel groupSource) {
        super(context, strings[3], strings[2]);
        Assert.notNull(groupSource);
        this.groupSource = groupSource;
        Assert.notNull(groupName);
        this.groupName = groupName;
        controller = StoreGroupTask.create(Registry.getFrame());
    }

    public void actionPerformed(ActionEvent e) {
        List list = new ArrayList(Arrays.asList(groupSource.toGroupArray()));
        ResourceDescriptor[] storage =
                new GroupNamesRequest(context, groupName).execute().getDescriptors();
        NewGroupPanel panel = new NewGroupPanel(context, storage);
        if (isDialogCancelled(new StandardDialog(Registry.getFrame(),
                new StringResource(context, strings[4]).toString(), panel, context))) {
            return;
        }
        Group group = panel.getGroup();
        if (list.contains(group)) {
            notifyGroupAdded(group);
        }
        controller.start(this, groupName, group);
    }

    public void applyGroup(StoreGroupTask task, Group group) {
        groupSource.addGroup(group);
    }

    public void onOperationDone(StoreGroupTask task) {
    }

    private boolean isDialogCancelled(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void notifyGroupAdded(Group group) {
        new Notification(context, strings[1], strings[0]).show(group.getName());
    }

    private static char[] toCharBuffer(String input) {
        char[] buffer = input.toCharArray();
        if (buffer.length < 2)
            buffer[0] ^= 94;
        return buffer;
    }

    // Decodes a string by XOR-ing each char with a repeating five-value key.
    private static String decryptString(char[] input) {
        char[] output = input;
        for (int i = 0, n = output.length; n > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 94;
                    break;
            }
            output[i] ^= key;
        }
        return new String(output).intern();
    }
}
