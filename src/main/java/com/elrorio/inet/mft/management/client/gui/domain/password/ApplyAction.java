/*
 * Action that saves the edited password policy. It puts a SetPasswordServiceRequest, built from
 * the panel's domain name and its current form values, into a TaskPerformer and starts it. It then
 * makes those values the panel's new baseline for discarding edits and checking passwords.
 */
package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.mft.management.requests.SetPasswordServiceRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

class ApplyAction
    extends ContextAction
{
    private final PasswordServicePanel panel;
    
    public ApplyAction(EventContext context, PasswordServicePanel panel)
    {
        super(context, "name.ApplyAction.ID", "name.ApplyAction.MNEMONIC");
        Assert.notNull(panel);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        try
        {
            new TaskPerformer(
                new StringResource(context, "name.ApplyAction.ACTION").toString(),
                true,
                new AbstractTask[]
                {
                    new SetPasswordServiceRequest(
                        context,
                        panel.getDomainName(),
                        panel.getDescriptor())
                }
            ).start();
            
            // Reached only if building and starting the performer did not throw, so a failure
            // leaves the previous baseline in place.
            panel.apply();
        }
        catch (Throwable throwable)
        {
            // Any Throwable, errors included, is reported as an error event instead of escaping
            // the event handler.
            new ErrorEvent(context, throwable, true).fire();
        }
    }
}
