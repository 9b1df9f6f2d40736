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

final class AccountDeleteAction extends ContextAction {

    // Decoding keys for the masked string constants below
    private static final char[] xorKeys = new char[]{0x31, 0x35, 0x39, 0x40, 0x1F};

    private static final String actionName = decode("");
    private static final String actionDescription = decode("");
    private static final String confirmTitle = decode("");
    private static final String confirmMessage = decode("");

    private final JTable table;
    private final AccountTableModel tableModel;
    private final String serverId;

    public AccountDeleteAction(EventContext context, String serverId, JTable table, AccountTableModel tableModel) {
        super(context, actionName, actionDescription);

        Assert.notNull(table);
        this.table = table;

        Assert.notNull(tableModel);
        this.tableModel = tableModel;

        Assert.notNull(serverId);
        this.serverId = serverId;
    }

    public void actionPerformed(ActionEvent e) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) return;

        selectedRow = ((TableSorter) table.getModel()).modelIndex(selectedRow);
        Account account = tableModel.getAccount(selectedRow);
        boolean confirmed = confirmDelete(account.getLogin());

        try {
            new AccountSaveTask(context, serverId, account.getLogin(), confirmed).runOperation();
            new RefreshAccountStatsAction(context, serverId, tableModel).actionPerformed(null);
        } catch (Throwable e1) {
            new ErrorEvent(context, e1, true).fire();
        }
    }

    private boolean confirmDelete(String login) {
        return new Confirmation(context, confirmTitle, confirmMessage).show(login);
    }

    private static char[] toXorChars(String value) {
        char[] array = value.toCharArray();
        if (array.length < 2) array[0] ^= 0x1F;
        return array;
    }

    private static String xorDecode(char[] array) {
        for (int i = 0, length = array.length; i < length; i++) {
            array[i] ^= xorKeys[i % xorKeys.length];
        }
        return new String(array).intern();
    }

    private static String decode(String value) {
        return xorDecode(toXorChars(value));
    }

}
