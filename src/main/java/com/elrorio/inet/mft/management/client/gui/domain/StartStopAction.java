/*
 * Starts or stops one domain depending on a started flag, then refreshes its status by running a
 * RefreshAction inline. The action label is swapped between the start and stop resources whenever
 * setStarted changes the flag.
 */
package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.mft.management.client.gui.common.StartDomainTask;
import com.elrorio.inet.mft.management.client.gui.common.StopDomainTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Action;
import java.awt.event.ActionEvent;

public final class StartStopAction extends ContextAction {

    private static final String START_ID = "action.start";
    private static final String STOP_ID  = "action.stop";

    private static final String MNEMONIC = "action.start_stop_mnemonic";


    private final String domainName;

    /**
     * Begins false to match the start label set in the constructor; only setStarted changes it,
     * and actionPerformed never flips it.
     */
    private boolean started;


    public StartStopAction(EventContext context, String domainName) {
        super(context, START_ID, MNEMONIC);

        Assert.notNull(domainName);
        this.domainName = domainName;
    }


    public void setStarted(boolean started) {
        String id = started ? STOP_ID : START_ID;
        String name = new StringResource(context, id).toString();
        putValue(Action.NAME, name);

        this.started = started;
    }


    public void actionPerformed(ActionEvent e) {
        try {
            if (started) {
                new StopDomainTask(context, domainName).perform();
            } else {
                new StartDomainTask(context, domainName).perform();
            }

            // Refresh runs only after the start or stop task succeeds; it catches its own errors,
            // so the catch below only reports failures of the start or stop task.
            new RefreshAction(context, domainName).actionPerformed(e);
        } catch (Throwable error) {
            new ErrorEvent(context, error, true).fire();
        }
    }
}
