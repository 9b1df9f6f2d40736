/*
 * Action that throws away unsaved edits on a PasswordServicePanel by having it reload its form
 * from the last applied descriptor; the panel must be non-null at construction.
 */
package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DiscardAction extends ContextAction
{
    private final PasswordServicePanel panel;
    
    public DiscardAction(EventContext context, PasswordServicePanel panel)
    {
        super(context, "name.DiscardAction.ID", "name.DiscardAction.MNEMONIC");
        Assert.notNull(panel);
        this.panel = panel;
    }
    
    public void actionPerformed(ActionEvent actionEvent)
    {
        panel.discard();
    }
}
