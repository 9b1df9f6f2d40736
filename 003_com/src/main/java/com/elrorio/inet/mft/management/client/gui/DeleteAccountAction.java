package com.elrorio.inet.mft.management.client.gui;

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
    
    private static final String NAME_KEY = decode(prepare(""));
    
    private static final String DESCRIPTION_KEY;
    
    private static final String CONFIRM_TITLE_KEY;
    
    private static final String CONFIRM_MESSAGE_KEY;
    
    private static final String DELETE_CHILDREN_KEY = decode(prepare(""));
    private final JTable table;
    
    private final AccountTableModel accountModel;
    
    private final String domainName;
    
    static {
        CONFIRM_TITLE_KEY = decode(prepare(""));
        CONFIRM_MESSAGE_KEY = decode(prepare(""));
        DESCRIPTION_KEY = decode(prepare(""));
    }
    
    public DeleteAccountAction(EventContext context, String domainName, JTable table, AccountTableModel accountModel) {
        super(context, NAME_KEY, DESCRIPTION_KEY);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(accountModel);
        this.accountModel = accountModel;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }
    
    public void actionPerformed(ActionEvent event) {
        int viewRow = table.getSelectedRow();
        if (viewRow == -1) {
            return;
        }
        TableSorter sorter = (TableSorter) table.getModel();
        int modelRow = sorter.modelIndex(viewRow);
        Account account = accountModel.getAccount(modelRow);
        JCheckBox checkBox = new JCheckBox(new StringResource(context, DELETE_CHILDREN_KEY).toString());
        if (!confirmDelete(account, checkBox)) {
            return;
        }
        try {
            deleteAccount(account, checkBox.isSelected());
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }
    
    private void deleteAccount(Account account, boolean deleteChildren) throws Throwable {
        boolean flag = AccountHelper.skipLoop;
        new AccountDeleter(context, domainName, account.getLogin()).execute();
        removeAccountFromModel(account);
        if (deleteChildren) {
            Iterator<Account> accounts = findChildAccounts(account);
            do {
                if (!accounts.hasNext()) {
                    return;
                }
                Account childAccount = accounts.next();
                deleteAccount(childAccount, deleteChildren);
            } while (!flag);
        }
    }
    
    private void removeAccountFromModel(Account account) {
        synchronized (accountModel) {
            int index = accountModel.indexOf(account);
            if (index != -1) {
                accountModel.removeRow(index);
            }
        }
    }
    
    private Iterator<Account> findChildAccounts(Account account) {
        boolean flag = AccountHelper.skipLoop;
        List<Account> children = new ArrayList<Account>(Arrays.asList(accountModel.getAccounts()));
        Iterator<Account> iterator = children.iterator();
        while (iterator.hasNext()) {
            Account acc = iterator.next();
            if (!account.getLogin().equals(acc.getOwner())) {
                iterator.remove();
            }
            if (flag) {
                break;
            }
        }
        return children.iterator();
    }
    
    private boolean confirmDelete(Account account, JComponent component) {
        Confirmation confirmation = new Confirmation(context, CONFIRM_TITLE_KEY, CONFIRM_MESSAGE_KEY);
        confirmation.addInput(component);
        return confirmation.show(account.getLogin());
    }
    
    // First step of restoring an encoded string constant.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '`';
        }
        return chars;
    }
    
    // Restores an encoded string constant by a repeating XOR key.
    private static String decode(char[] chars) {
        int i = 0;
        int len = 0;
        char[] res = chars;
        for (len = res.length; len > i; ++i) {
            char current = res[i];
            int position = (i % 5);
            char key = (position != 0) ? ((position != 1) ? ((position != 2) ? ((position != 3) ? '`' : '\005') : '6') : 'w') : '-';
            res[i] = (char)(current ^ key);
        }
        return new String(res).intern();
    }
}
