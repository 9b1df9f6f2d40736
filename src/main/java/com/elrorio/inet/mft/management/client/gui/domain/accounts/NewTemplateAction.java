/*
 * Opens a wizard dialog for creating an account template in one domain, and shows it again until
 * the user cancels or a template not already in the table model is stored. The wizard is filled
 * with the domain's account administrators, groups, server key aliases and resources, loaded once
 * before the first display. On success the template is stored through a task, appended to the
 * shared model, and an AccountTemplatesUpdatedEvent carries the model's full template list. A
 * failure while loading ends the action with an error event, while a failure inside the loop
 * reports the error and shows the dialog again.
 */
package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.client.gui.common.ServerKeystore;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesUpdatedEvent;
import com.elrorio.inet.mft.management.client.gui.requests.GetDomainResourcesRequest;
import com.elrorio.inet.mft.management.requests.StoreAccountTemplateRequest;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class NewTemplateAction extends ContextAction {

    /**
     * Shared with the templates panel: it decides what counts as a duplicate and receives the new
     * template once it is stored.
     */
    private final TemplatesTableModel model;
    private final String domainName;

    /**
     * Both model and domainName are checked non-null here, so the later steps need no null
     * handling for them.
     */
    public NewTemplateAction(EventContext context, String domainName, TemplatesTableModel model) {
        super(context, "NewTemplateAction.ID", "NewTemplateAction.MNEMONIC");

        Assert.notNull(model);
        this.model = model;

        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        try {
            String[] administrators = DomainData.getAccountAdministrators(domainName, context);
            Group[] groups = DomainData.getGroups(domainName, context);
            ServerKeystore ks = ServerKeystore.load(context);
            GetDomainResourcesRequest req = new GetDomainResourcesRequest(context, domainName);
            ResourceDescriptor[] rdescriptors = req.fire().getResources();
            // The key list holds certificate aliases followed by public key aliases, as built by
            // getPublicKeys.
            TemplateWizardPanel wizard = new TemplateWizardPanel(context, administrators, groups, getPublicKeys(ks), rdescriptors);
            String title = new StringResource(context, "NewTemplateAction.TITLE").toString();
            // The same dialog and wizard objects are reused on every pass of the loop below.
            StandardDialog dialog = new StandardDialog(null, title, wizard, context);

            // keep showing the dialog until a new template is saved or the user cancels
            while (!canceled(dialog)) {
                try {
                    AccountTemplate template = wizard.getTemplate();
                    // TemplatesTableModel.contains relies on AccountTemplate.equals, so that
                    // method decides what a duplicate is. After the warning the loop shows the
                    // dialog again.
                    if (model.contains(template)) {
                        showAccountExistsWarning(template);
                    } else {
                        // The template is stored before it is added to the model, so a failed
                        // store throws past the add and the event, and the inner catch reports it
                        // before the dialog reopens.
                        saveTemplate(template);
                        model.add(template);
                        // model.get() returns a new array built from the model's current rows,
                        // including the template just added.
                        new AccountTemplatesUpdatedEvent(context, domainName, model.get()).fire();
                        return;
                    }
                } catch (Throwable e) {
                    // Catching here rather than only in the outer block keeps the loop running, so
                    // the user can correct the input after an error.
                    new ErrorEvent(context, e, true).fire();
                }
            }
        } catch (Throwable e) {
            // Errors raised before the dialog is first shown, such as while loading
            // administrators, groups, keys or resources, end the action here.
            new ErrorEvent(context, e, true).fire();
        }
    }

    /**
     * The store request is run as the single task of a TaskPerformer titled with the saving text.
     * A failure comes back as the declared ExecutionException, which the inner catch in
     * actionPerformed reports.
     */
    private void saveTemplate(AccountTemplate template) throws TaskPerformer.ExecutionException {
        String title = new StringResource(context, "NewTemplateAction.SAVING_TITLE").toString();
        new TaskPerformer(title, true,
                new AbstractTask[]{new StoreAccountTemplateRequest(context, domainName, template)}).start();
    }

    /**
     * Each call shows the dialog, disposes it once setVisible returns, and then reads its canceled
     * flag, so evaluating the loop condition is also what shows the dialog each time.
     */
    private boolean canceled(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void showAccountExistsWarning(AccountTemplate template) {
        // The template's name is passed to show, and is presumably filled into the account-exists
        // message.
        new Notification(context, "NewTemplateAction.INPUT_ERROR_TITLE", "NewTemplateAction.ACCOUNT_EXISTS_MSG").show(
                template.getName());
    }

    /**
     * Certificate aliases come first, then public key aliases, with no duplicates removed; for
     * example, certificates {a, b} and keys {c, a} give {a, b, c, a}.
     */
    private String[] getPublicKeys(ServerKeystore ks) {
        List list = new ArrayList(Arrays.asList(ks.getCertificates().getAliases()));
        list.addAll(Arrays.asList(ks.getPublicKeys().getAliases()));
        return (String[])list.toArray(new String[list.size()]);

    }

}
