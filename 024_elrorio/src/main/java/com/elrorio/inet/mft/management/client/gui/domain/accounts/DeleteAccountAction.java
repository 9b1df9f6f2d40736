package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;

final class DeleteAccountAction extends ContextAction {

    private static final String actionName = decodeString(toXorChars(""));

    private static final String actionDescription = decodeString(toXorChars(""));

    private static final String confirmTitle = decodeString(toXorChars(""));

    private static final String confirmMessage = decodeString(toXorChars(""));

    private static final String checkBoxLabel = decodeString(toXorChars(""));

    private final JTable table;
    private final AccountTableModel accountModel;
    private final String ownerName;

    public DeleteAccountAction(EventContext context, String ownerName, JTable table, AccountTableModel accountModel) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(accountModel);
        this.accountModel = accountModel;
        Assert.notNull(ownerName);
        this.ownerName = ownerName;
    }

    public void actionPerformed(ActionEvent e) {
        int selection = table.getSelectedRow();
        if (selection == -1) {
            return;
        }
        TableSorter sorter = (TableSorter) table.getModel();
        int modelIndex = sorter.modelIndex(selection);
        Account account = accountModel.getAccount(modelIndex);
        JCheckBox recursive = new JCheckBox(new StringResource(context, checkBoxLabel).toString());
        if (!confirmDelete(account, recursive)) {
            return;
        }
        try {
            deleteAccountTree(account, recursive.isSelected());
        }
        catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private void deleteAccountTree(Account account, boolean recursive) throws Throwable {
        boolean singleRecord = AccountDetailsDialog.singleRecord;
        AccountTask task = new AccountTask(context, ownerName, account.getLogin());

        task.runTask();

        removeFromModel(account);

        if (recursive) {
            Iterator childAccounts = findChildAccounts(account);
            while (childAccounts.hasNext()) {
                deleteAccountTree((Account) childAccounts.next(), recursive);
                if (singleRecord) {
                    break;
                }
            }
        }
    }

    private void removeFromModel(Account account) {
        synchronized (accountModel) {
            int row = accountModel.indexOfAccount(account);
            if (row != -1) {
                accountModel.removeAccount(row);
            }
        }
    }

    private Iterator findChildAccounts(Account account) {
        boolean singleRecord = AccountDetailsDialog.singleRecord;
        List accounts = new ArrayList(Arrays.asList(accountModel.getAccounts()));
        for (Iterator it = accounts.iterator(); it.hasNext();) {
            Account child = (Account) it.next();
            if (!account.getLogin().equals(child.getOwner())) {
                it.remove();
            }
            if (singleRecord) {
                break;
            }
        }
        return accounts.iterator();
    }

    private boolean confirmDelete(Account account, JComponent component) {
        Confirmation confirmation = new Confirmation(context, confirmTitle, confirmMessage);
        confirmation.addInput(component);
        return confirmation.show(account.getLogin());
    }

    // Single-character strings are pre-masked with the last key value.
    private static char[] toXorChars(String s) {
        int n = 110;
        char[] chars = s.toCharArray();
        int j = chars.length;
        if (j < 2) {
            chars[0] ^= n;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position modulo 5.
    private static String decodeString(char[] chars) {
        int k = chars.length;
        for (int i = 0; k > i; ++i) {
            int j = 0;
            switch (i % 5) {
                case 0: {
                    j = 27;
                    break;
                }
                case 1: {
                    j = 77;
                    break;
                }
                case 2: {
                    j = 127;
                    break;
                }
                case 3: {
                    j = 19;
                    break;
                }
                default: {
                    j = 110;
                }
            }
            chars[i] ^= j;
        }
        return new String(chars).intern();
    }

}
