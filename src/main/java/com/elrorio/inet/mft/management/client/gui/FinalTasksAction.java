/*
 * Menu action that runs a startup dialog task and then opens domains, reporting any failure from
 * either step as an error event on the shared event context.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.common.ClientContext;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuAction;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public class FinalTasksAction implements MenuAction {

    private final EventContext eventContext;
    private final ClientContext clientManager;


    public FinalTasksAction(EventContext eventContext, ClientContext clientManager) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(clientManager);
        this.clientManager = clientManager;
    }

    public void perform() {
        // The domains step runs only if runTask returns normally; a Throwable from either step
        // skips the rest and is fired as an ErrorEvent instead of propagating.
        try {
            new StartupDialog(eventContext).runTask();
            new OpenDomainsAction(eventContext, clientManager).perform();
        } catch( Throwable t ){
            new ErrorEvent(eventContext, t, true).fire();
        }
    }
}
