/*
 * Opens the new-group wizard for one domain and shows it again until the user cancels or a group
 * is saved. It works on a copy of the model's groups, fetches the domain's resources for the
 * wizard, and rejects a group that the copy already contains, showing a warning. After
 * SaveGroupTask succeeds, the model is replaced by the copy plus the new group; if saving fails,
 * an error event is fired and the same dialog opens again.
 */
package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.client.gui.requests.GetDomainResourcesRequest;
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

final class NewGroupAction extends ContextAction {

    private final GroupsTableModel model;

    private final String domainName;


    public NewGroupAction(EventContext context, String domainName, GroupsTableModel model) {
        // Passes the resource keys for this action's id and mnemonic.
        super(context, "NewGroupAction.ID", "NewGroupAction.MNEMONIC");

        Assert.notNull(model);
        this.model = model;

        Assert.notNull(domainName);
        this.domainName = domainName;
    }


    public void actionPerformed(ActionEvent event) {
        //local state
        List groups = new ArrayList(Arrays.asList(model.get()));

        //resources
        ResourceDescriptor[] resources = new GetDomainResourcesRequest(context, domainName).fire().getResources();

        //wizard
        NewGroupWizardPanel wizardPanel = new NewGroupWizardPanel(context, resources);
        // The dialog and the wizard panel are built once and reused on every pass of the loop.
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, "NewGroupAction.TITLE").toString(), wizardPanel, context);
        // Each pass shows the dialog; a duplicate or a failed save starts another pass.
        while (true) {
            if (canceled(dialog))
                break;

            //group
            Group group = wizardPanel.getGroup();

            //check for existence
            if (groups.contains(group)) {
                // A duplicate is never saved; after the warning the dialog opens again.
                showGroupExistsWarning(group);
                continue;
            }

            //save
            try {
                new SaveGroupTask(context, domainName, group).perform();

                //local state
                groups.add(group);
                // The model is changed only after the save succeeds, so a failed save leaves the
                // table as it was.
                model.set((Group[]) groups.toArray(new Group[groups.size()]));

                break;
            }
            catch (Throwable throwable) {
                // Leaving the catch without a break starts the loop again, so the user can change
                // the input and retry.
                new ErrorEvent(context, throwable, true).fire();
            }
        }
    }


    /**
     * Shows the dialog, disposes it, then reads its canceled flag; the same dialog can be shown
     * again on the next pass.
     */
    private boolean canceled(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }


    private void showGroupExistsWarning(Group group) {
        Notification notification = new Notification(context,
            "NewGroupAction.INPUT_ERROR_TITLE",
            "NewGroupAction.GROUP_EXISTS_MSG"
        );

        // The group's name is passed as the argument to the warning message.
        notification.show(group.getName());
    }
}
