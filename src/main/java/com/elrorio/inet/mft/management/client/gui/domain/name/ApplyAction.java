/*
 * Saves the domain description edited in a DomainNamePanel to the server and, on success, makes it
 * the panel's new baseline. actionPerformed reads the description, runs SetDomainParametersTask
 * through perform, and only then calls panel.apply, so a later discard returns to the saved text.
 * Errors are fired as ErrorEvents and leave the baseline unchanged.
 */
package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ApplyAction extends ContextAction {


    //--------------------------------------------------------------------
    // Final Fields
    //--------------------------------------------------------------------

    private final DomainNamePanel panel;


    //--------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------

    public ApplyAction(EventContext context, DomainNamePanel panel) {
        super(context, "name.ApplyAction.ID", "name.ApplyAction.MNEMONIC");
        Assert.notNull(panel);
        this.panel = panel;
    }


    //--------------------------------------------------------------------
    // Inherited Methods
    //--------------------------------------------------------------------

    public void actionPerformed(ActionEvent event) {
        // The description is captured before the request is built, so the text sent is whatever
        // the field held when the action fired.
        String description = panel.getDomainDescription();
        try {
            new SetDomainParametersTask(context, panel.getDomainName(), description).perform();
            panel.apply();
        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }
}
