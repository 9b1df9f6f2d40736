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

/**
 * Delete account action.
 */
final class DeleteAccountAction extends ContextAction {

    /**
     * Action ID.
     */
    private static final String ID = "action.delete";
    /**
     * Action mnemonic.
     */
    private static final String MNEMONIC = "action.delete_mnemonic";
    /**
     * Confirmation dialog title.
     */
    private static final String TITLE = "title.delete_account";
    /**
     * Confirmation dialog message.
     */
    private static final String CONFIRM_MSG = "msg.delete_account_confirm";

    /**
     * Accounts table.
     */
    private final JTable table;
    /**
     * Accounts table model.
     */
    private final AccountsTableModel model;
    /**
     * Domain name.
     */
    private final String domainName;

    /**
     * Creates delete account action with specified context.
     *
     * @param context event context.
     * @param domainName domain name.
     * @param table users table.
     * @param model accounts model.
     */
    public DeleteAccountAction(
        EventContext context, String domainName, JTable table, AccountsTableModel model)
    {
        super(context, ID, MNEMONIC);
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

        // -1 means no row is selected. The panel also disables this action then.
        int index = table.getSelectedRow();
        if (index == -1) {
            return;
        }

        // Maps the view index to the model index. The cast relies on the table model being a
        // TableSorter, as AccountsPanel sets it.
        index = ((TableSorter)table.getModel()).modelIndex(index);

        Account account = model.get(index);
        if (!confirmDeletion(account)) {
            return;
        }

        try {
            String login = account.getLogin();
            new DeleteAccountTask(context, domainName, login).perform();
            // The row is removed only after the server delete succeeds. On failure the table still
            // lists the account.
            model.remove(index);
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    /**
     * Shows confirmation dialog.
     *
     * @param account account.
     *
     * @return <code>true</code> if agrees.
     */
    private boolean confirmDeletion(Account account) {
        // The confirmation message receives the account login.
        return new Confirmation(context, TITLE, CONFIRM_MSG).show(account.getLogin());
    }
}
