package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.requests.ResourceRequest;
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

/**
 * A <code>ContextAction</code> implementation for adding groups to the group list.
 */
final class AddGroupAction extends ContextAction {

    private final GroupListModel groupListModel;
    private final String subsystemName;

    private static final String[] resourceKeys = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Creates a new <code>AddGroupAction</code> using the specified parameters.
     *
     * @param context an <code>EventContext</code> for listener event notifications
     * @param subsystem the name of the subsystem the groups belong to
     * @param groupListModel model that contains the group list to add to
     */
    public AddGroupAction(EventContext context, String subsystem, GroupListModel groupListModel) {
        super(context, resourceKeys[0], resourceKeys[1]);
        Assert.notNull(groupListModel);
        this.groupListModel = groupListModel;
        Assert.notNull(subsystem);
        this.subsystemName = subsystem;
    }

    /**
     * Event handler for the <code>event</code>.
     * <p/>
     * Shows the add dialog until a group is stored or the dialog is canceled.
     *
     * @param event the event being processed.
     */
    public void actionPerformed(ActionEvent event) {
        boolean breakAfterFirst = GroupMembersDialog.breakAfterFirst;
        List<Group> groups = new ArrayList<Group>(Arrays.asList(groupListModel.getGroups()));
        ResourceRequest request = new ResourceRequest(context, subsystemName);
        ResourceDescriptor[] descriptors = request.execute().getDescriptors();
        GroupPickerPanel groupPicker = new GroupPickerPanel(context, descriptors);
        StandardDialog addDialog = new StandardDialog(Registry.getFrame(), new StringResource(context, resourceKeys[2]).toString(), groupPicker, context);
        while (true) {
            if (showDialog(addDialog)) return;
            Group group = groupPicker.buildGroup();
            if (groups.contains(group)) {
                showDuplicateNotice(group);
                if (!breakAfterFirst) continue;
            }
            try {
                new DeleteGroupTask(context, subsystemName, group).perform();
                groups.add(group);
                groupListModel.setGroups(groups.toArray(new Group[groups.size()]));
                break;
            } catch (Throwable ex) {
                new ErrorEvent(context, ex, true).fire();
            }
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void showDuplicateNotice(Group group) {
        Notification notice = new Notification(context, resourceKeys[3], resourceKeys[4]);
        notice.show(group.getName());
    }

    private static char[] decodeChars(String s) {
         char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 17;
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 14;
                    break;
                default:
                    mask = 17;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
