/*
 * Disconnects the user of the account selected in an accounts table. It first asks whether the
 * account should also be disabled, sends the kick with that answer, and then reloads the accounts
 * table. Failures from the kick or the reload are reported as an error event.
 */
package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class KickUserAction extends ContextAction {
    private static final String ID = "KickUserAction.ID";
    private static final String MNEMONIC = "KickUserAction.MNEMONIC";
    private static final String DISABLE_TITLE = "KickUserAction.DISABLE_TITLE";
    private static final String DISABLE_MSG = "KickUserAction.DISABLE_MSG";
    private final JTable table;
    private final AccountsTableModel model;
    private final String domainName;

    public KickUserAction(EventContext context, String domainName, JTable table, AccountsTableModel model) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.model= model;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        // With no row selected there is no user to kick.
        if (row == -1) return;

        // The sorted view row is turned back into a model index before the account is read.
        int index = ((TableSorter)table.getModel()).modelIndex(row);
        Account account = model.get(index);

        // The answer does not stop the kick; it only decides whether the account is disabled as
        // well.
        boolean disableAccount = confirmDisableAccount(account.getLogin());

        try {
            new KickUserTask(context, domainName, account.getLogin(), disableAccount).perform();
            // A fresh reload action is run directly with a null event so the table picks up the
            // server state after the kick.
            new ReloadAccountsAction(context, domainName, model).actionPerformed(null);
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean confirmDisableAccount(String login) {
        return new Confirmation(context, DISABLE_TITLE, DISABLE_MSG).show(login);
    }
}
