/*
 * Edits the account template selected in a templates table. It maps the selected view row to its
 * model row, gathers the domain's administrators, groups, keystore aliases and resources, and
 * shows a template wizard in a dialog. Each confirmation stores the template on the server through
 * a task performer. On success it writes the template into the model and fires an event carrying
 * the whole updated template list for the domain. A failed store reports an error and shows the
 * dialog again until it succeeds or the user cancels.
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
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class EditTemplateAction extends ContextAction {
    private final JTable table;
    private final TemplatesTableModel model;
    private final String domainName;

    public EditTemplateAction(EventContext context, String domainName, JTable table, TemplatesTableModel model) {
        // The action's id and mnemonic resource keys are given literally here.
        super(context, "EditTemplateAction.ID", "EditTemplateAction.MNEMONIC");
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.model = model;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        // With no row selected there is nothing to edit.
        if (row == -1) return;

        // The table shows a sorted view, so the view row must be turned back into the model index
        // used by model.get and model.set.
        int index = ((TableSorter)table.getModel()).modelIndex(row);
        try {
            AccountTemplate template = model.get(index);
            String[] administrators = DomainData.getAccountAdministrators(domainName, context);
            Group[] groups = DomainData.getGroups(domainName, context);
            ServerKeystore keystore = ServerKeystore.load(context);
            ResourceDescriptor[] resources = new GetDomainResourcesRequest(context, domainName).fire().getResources();

            TemplateWizardPanel panel =
                    new TemplateWizardPanel(context, administrators, groups, getPublicKeys(keystore), resources, template);

            StandardDialog dialog = new StandardDialog(null, new StringResource(context, "EditTemplateAction.TITLE").toString(), panel, context);

            // canceled() shows the dialog and reports how it was closed; each confirmation runs
            // one save attempt.
            for (boolean canceled = canceled(dialog); !canceled; canceled = canceled(dialog)) {
                AccountTemplate updatedTemplate = panel.getTemplate();

                try {
                    saveTemplate(updatedTemplate);
                    // Model and event are only updated after the store succeeds, so listeners
                    // never see an unsaved template.
                    model.set(index, updatedTemplate);
                    // The event carries the full list from the model, not just the edited
                    // template, so receivers can replace their whole copy.
                    new AccountTemplatesUpdatedEvent(context, domainName, model.get()).fire();
                    return;
                } catch (Throwable t) {
                    // The error is reported and the loop shows the dialog again with the user's
                    // input still in the panel.
                    new ErrorEvent(context, t, true).fire();
                }
            }
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    /**
     * Runs a single store request as one task under a titled task performer; an ExecutionException
     * propagates to the caller's loop, which reports it and retries.
     */
    private void saveTemplate(AccountTemplate template)
            throws TaskPerformer.ExecutionException {
        new TaskPerformer(new StringResource(context, "EditTemplateAction.SAVING_TITLE").toString(), true,
                        new AbstractTask[]{new StoreAccountTemplateRequest(context, domainName, template)})
                .start();
    }

    /**
     * Shows the dialog, disposes it once it returns, and only then reads the cancel flag.
     */
    private boolean canceled(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    /**
     * Certificate aliases come first, then public-key aliases; duplicates are kept.
     */
    private String[] getPublicKeys(ServerKeystore keystores) {
        List certificates = new ArrayList(Arrays.asList(keystores.getCertificates().getAliases()));
        certificates.addAll(Arrays.asList(keystores.getPublicKeys().getAliases()));
        return (String[])certificates.toArray(new String[certificates.size()]);
    }
}
