/*
 * Reloads a domain's accounts table by fetching accounts and quotas through GetAccountsTask and
 * writing them into the model, then fetching domain statistics to mark which users are online.
 * Because accounts and quotas are applied before statistics are requested, a statistics failure
 * leaves the new accounts and quotas in place with the online state unchanged. Any Throwable from
 * either fetch is reported as an ErrorEvent.
 */
package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.client.gui.common.GetStatisticsTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class ReloadAccountsAction extends ContextAction {

    private static final String ID = "action.reload_accounts";
    private static final String MNEMONIC = "action.reload_accounts_mnemonic";

    private final String domainName;
    private final AccountsTableModel model;

    public ReloadAccountsAction(EventContext context, String domainName, AccountsTableModel model) {
        super(context, ID, MNEMONIC);

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        try {
            // perform() returns the task itself, which is why its results can be read from the
            // same reference.
            GetAccountsTask task = new GetAccountsTask(context, domainName).perform();
            
            model.set(task.getAccounts());
            model.setQuotas(task.getQuotas());
            
            GetStatisticsTask statsTask = new GetStatisticsTask(context, domainName).perform();
            Statistics statistics = statsTask.getStatistics();
            // getUsers from the statistics supplies the online state.
            model.setOnline(statistics.getUsers());
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

}
