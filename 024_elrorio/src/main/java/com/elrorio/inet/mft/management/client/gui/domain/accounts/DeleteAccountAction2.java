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

final class DeleteAccountAction2
        extends ContextAction
{
    private static final String actionDescription;
    private static final String actionName;
    private static final String confirmTitle;
    private static final String confirmMessage;

    static
    {
        confirmTitle = decodeString(toXorChars(""));
        confirmMessage = decodeString(toXorChars(""));
        actionName = decodeString(toXorChars(""));
        actionDescription = decodeString(toXorChars(""));
    }

    private final JTable table;
    private final AccountTableModel accountSource;
    private final String domainName;

    public DeleteAccountAction2(EventContext context, String domainName,
                                JTable table, AccountTableModel accountSource)
    {
        super(context, actionDescription, actionName);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(accountSource);
        this.accountSource = accountSource;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent event)
    {
        int row = table.getSelectedRow();
        if (row == -1)
            return;

        row = ((TableSorter) table.getModel()).modelIndex(row);
        Account account = accountSource.getAccount(row);
        boolean answer = confirmDelete(account.getLogin());
        try
        {
            new AccountEditTask(context, domainName, account.getLogin(),
                    answer).runTask();
            new ImportAccountsAction(context, domainName, accountSource)
                    .actionPerformed(null);
        }
        catch (Throwable throwable)
        {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    private boolean confirmDelete(String login)
    {
        return new Confirmation(context, confirmTitle, confirmMessage)
                .show(login);
    }

    private static char[] toXorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 64);
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] xorChars)
    {
        for (int counter = 0, capacity =
                     xorChars.length;
             (counter < capacity); counter++)
        {
            xorChars[counter] ^= (counter % 5 == 1 ? 126 :
                    counter % 5 == 3 ? 62 :
                    counter % 5 == 0 ? 79 :
                    counter % 5 == 2 ? 64 : 64);
        }

        return new String(xorChars).intern();
    }

}
