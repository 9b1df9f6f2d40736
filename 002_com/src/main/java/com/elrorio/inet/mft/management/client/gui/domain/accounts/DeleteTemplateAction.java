/*
 * Deletes the account template selected in the templates table once the user confirms. It runs a
 * delete request for the template's name inside a task performer, removes the row from the model
 * and fires an event built from the model's remaining templates. The selected view row is turned
 * into a model index through the table's sorter before the model is read, so sorting the table
 * never changes which template is deleted. Any failure in the request, the removal or the event is
 * reported through an error event instead of being thrown.
 */
package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesUpdatedEvent;
import com.elrorio.inet.mft.management.requests.DeleteAccountTemplateRequest;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Delete template action.
 */
final class DeleteTemplateAction extends ContextAction {

    /**
     * Only used to read the current selection; its model must be the TableSorter wrapper, because
     * actionPerformed casts it.
     */
    private final JTable table;
    private final TemplatesTableModel model;
    private final String domainName;

    /**
     * Creates delete template action with specified context.
     *
     * @param context event context.
     * @param domainName domain name.
     * @param table templates table.
     * @param model templates model.
     */
    public DeleteTemplateAction(EventContext context, String domainName, JTable table, TemplatesTableModel model) {
        super(context, "DeleteTemplateAction.ID", "DeleteTemplateAction.MNEMONIC");
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.model = model;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    /**
     * Maps actionPerformed event of action to this method.
     *
     * @param event action event.
     */
    public void actionPerformed(ActionEvent event) {
        int index = table.getSelectedRow();
        if (index == -1) {
            return;
        }

        // The view index is mapped back to the underlying model, so view row 0 of a sorted table
        // can be, for example, model row 3; a table whose model is not a TableSorter throws
        // ClassCastException here.
        index = ((TableSorter)table.getModel()).modelIndex(index);

        AccountTemplate template = model.get(index);
        if (!confirmDeletion(template)) {
            return;
        }

        try {
            deleteTemplate(template);
            // Reached only if deleteTemplate returned without throwing, so a failed server delete
            // leaves the row in the table.
            model.remove(index);
            // Fired after the removal, so the event carries the model's contents without the
            // deleted template.
            new AccountTemplatesUpdatedEvent(context, domainName, model.get()).fire();
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private void deleteTemplate(AccountTemplate template)
        throws TaskPerformer.ExecutionException
    {
        // The delete request is the only task in the array; a failure surfaces as
        // TaskPerformer.ExecutionException, which actionPerformed catches and reports.
        TaskPerformer performer = new TaskPerformer(
            new StringResource(context, "DeleteTemplateAction.SAVING_TITLE").toString(), true, new AbstractTask[] {
                new DeleteAccountTemplateRequest(context, domainName, template.getName())
        });
        performer.start();
    }

    /**
     * Shows confirmation dialog.
     *
     * @param template template.
     *
     * @return <code>true</code> if agrees.
     */
    private boolean confirmDeletion(AccountTemplate template) {
        // The template name is passed as the message argument; nothing is deleted unless this
        // returns true.
        return new Confirmation(
            context, "DeleteTemplateAction.TITLE", "DeleteTemplateAction.CONFIRMATION_MSG"
        ).show(template.getName());
    }
}
