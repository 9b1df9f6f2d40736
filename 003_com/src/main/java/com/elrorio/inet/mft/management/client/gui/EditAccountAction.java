package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class EditAccountAction extends ContextAction {

    private static final String actionName = xorToString(xorChars(""));
    private static final String actionDescription = xorToString(xorChars(""));
    private static final String dialogTitle = xorToString(xorChars(""));

    private final JTable accountTable;
    private final AccountTableModel accountModel;
    private final String domain;

    public EditAccountAction(EventContext context, String domain, JTable accountTable, AccountTableModel accountModel) {
        super(context, actionName, actionDescription);
        Assert.notNull(accountTable);
        this.accountTable = accountTable;
        Assert.notNull(accountModel);
        this.accountModel = accountModel;
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void actionPerformed(ActionEvent e) {
        int selectedRow = accountTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        selectedRow = ((TableSorter) accountTable.getModel()).modelIndex(selectedRow);
        try {
            Account account = accountModel.getAccount(selectedRow);
            AccountTransferQuota quota = accountModel.getQuota(selectedRow);
            String[] logins = AccountHelper.listAdminLogins(domain, context);
            Group[] groups = AccountHelper.listGroups(domain, context);
            KeystoreManager keystoreManager = KeystoreManager.getInstance(context);
            String[] resources = new ResourcesEvent(context, domain).dispatch().getResourceNames();
            AccountEditPanel accountEditPanel =
                new AccountEditPanel(context, domain, account, logins, groups, collectAliases(keystoreManager), resources, quota);
            StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(), accountEditPanel, context);
            dialog.setPacked(false);
            dialog.setSize(new Dimension(860, 550));
            do {
                if (showDialog(dialog)) return;
                account = accountEditPanel.createAccount();
                try {
                    AccountUpdateTask accountUpdateTask = new AccountUpdateTask(context, domain, account);
                    accountUpdateTask.execute10();
                    accountModel.setAccount(selectedRow, account);
                    return;
                } catch (Throwable throwable) {
                    new ErrorEvent(context, throwable, true).fire();
                    if (AccountHelper.skipLoop) return;
                }
            } while (true);
        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private String[] collectAliases(KeystoreManager keystoreManager) {
        List aliasList = new ArrayList(Arrays.asList(keystoreManager.getCertificateMap().getAliases()));
        aliasList.addAll(Arrays.asList(keystoreManager.getPublicKeyMap().getAliases()));
        return (String[]) aliasList.toArray(new String[aliasList.size()]);
    }

    private static char[] xorChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char) (cc[0] ^ 83);
        }
        return cc;
    }

    private static String xorToString(char[] cc) {
        char[] c = cc;
        for (int i=0, len=cc.length; i<len; i++) {
            switch (i % 5) {
            case 0: c[i] = (char) (c[i] ^ 87); break;
            case 1: c[i] = (char) (c[i] ^ 110); break;
            case 2: c[i] = (char) (c[i] ^ 91); break;
            case 3: c[i] = (char) (c[i] ^ 20); break;
            default: c[i] = (char) (c[i] ^ 83); break;
            }
        }
        return new String(c).intern();
    }
}
