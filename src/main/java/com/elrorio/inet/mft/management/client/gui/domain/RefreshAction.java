/*
 * Fetches the current statistics of one domain through GetStatisticsTask and broadcasts them as a
 * DomainStatusUpdateEvent; any failure is published as an ErrorEvent instead.
 */
package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.client.gui.common.GetStatisticsTask;
import com.elrorio.inet.mft.management.client.gui.events.DomainStatusUpdateEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

public final class RefreshAction extends ContextAction {

    private static final String ID = "action.refresh";
    private static final String MNEMONIC = "action.refresh_mnemonic";


    private final String domainName;


    public RefreshAction(EventContext context, String domainName) {
        super(context, ID, MNEMONIC);

        Assert.notNull(domainName);
        this.domainName = domainName;
    }


    public void actionPerformed(ActionEvent e) {
        try {
            GetStatisticsTask task = new GetStatisticsTask(context, domainName);

            // If the task throws, no update event is fired and the catch below reports the error.
            Statistics statistics = task.perform().getStatistics();

            DomainStatusUpdateEvent update = new DomainStatusUpdateEvent(context, domainName, statistics);
            update.fire();
        }
        catch (Throwable error) {
            new ErrorEvent(context, error, true).fire();
        }
    }

}
