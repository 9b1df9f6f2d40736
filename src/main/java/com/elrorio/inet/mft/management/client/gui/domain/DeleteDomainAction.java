/*
 * Asks the user to confirm deleting one named domain, then runs a delete task for it and drops it
 * from the DomainModel it was built with. The confirmation gates everything, and any failure from
 * the task or the model update is published as an ErrorEvent instead of propagating.
 */
package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.mft.management.client.common.DomainModel;
import com.elrorio.inet.mft.management.client.gui.common.DeleteDomainTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

final class DeleteDomainAction extends ContextAction {

    private static final String ID = "action.delete";
    private static final String MNEMONIC = "action.delete_mnemonic";
    private static final String CONFIRM_TITLE = "title.delete_server";
    private static final String CONFIRM_MSG = "msg.delete_server_confirm";

    private final String domainName;
    private final DomainModel frame;


    public DeleteDomainAction(EventContext context, String domainName, DomainModel frame) {
        super(context, ID, MNEMONIC);

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(frame);
        this.frame = frame;
    }


    /**
     * The delete task runs before removeDomain, so if it throws, the model keeps the domain and
     * only the error event fires.
     */
    public void actionPerformed(ActionEvent e) {
        if (!confirmDeletion()) {
            return;
        }

        try {
            new DeleteDomainTask(context, domainName).perform();

            frame.removeDomain(domainName);
        }
        catch (Throwable error) {
            new ErrorEvent(context, error, true).fire();
        }
    }


    private boolean confirmDeletion() {
        Confirmation confirmation = new Confirmation(context, CONFIRM_TITLE, CONFIRM_MSG);

        // A false result makes actionPerformed return without deleting anything.
        return confirmation.show(domainName);
    }
}
