package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountTaskAction;
import com.elrorio.inet.mft.management.client.gui.requests.KeyAliasesRequest;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupNameTransformer;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;

final class EditAccountAction extends ContextAction {
    
    private static final String actionName = decodeString(toXorChars(""));

    private static final String actionDescription = decodeString(toXorChars(""));

    private static final String dialogTitle = decodeString(toXorChars(""));

    private final JTable table;
    private final AccountTableModel model;
    private final String serverName;
    
    public EditAccountAction(EventContext context, String serverName, JTable table, AccountTableModel model) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.model = model;
        Assert.notNull(serverName);
        this.serverName = serverName;
    }

    public void actionPerformed(ActionEvent e) {
        int selection = table.getSelectedRow();
        if (selection == -1) {
            return;
        }
        TableSorter sorter = (TableSorter) table.getModel();
        int index = sorter.modelIndex(selection);
        try {
            Account account = model.getAccount(index);
            AccountTransferQuota accountQuota = model.getQuota(index);

            String[] accountNames = AccountUtils.getAccountLogins(serverName, context);
            Group[] groups = AccountUtils.getGroups(serverName, context);
            String[] templateNames = new KeyAliasesRequest(context, serverName).execute().getValues();

            AccountEditPanel editPanel =
                    new AccountEditPanel(
                            context,
                            serverName,
                            account,
                            accountNames,
                            Algorithms.toArray(Algorithms.copy(TransformIterator.iterator(groups, new GroupNameTransformer())), String.class),
                            getKeyAliases(),
                            templateNames,
                            accountQuota);

            StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, dialogTitle).toString(account.getLogin()), editPanel, context);
            dialog.setPacked(false);
            dialog.setSize(new Dimension(700, 630));
            boolean canceled;
            do {
                canceled = showDialogAndCheckCancel(dialog);
                if (canceled) {
                    break;
                }
                Account modifiedAccount = editPanel.buildAccount();
                try {
                    AccountTaskAction performer = new AccountTaskAction(context, serverName, modifiedAccount);
                    performer.runTask();
                    model.setAccount(index, modifiedAccount);
                    break;
                }
                catch (Throwable throwable) {
                    new ErrorEvent(context, throwable, true).fire();
                    if (AccountDetailsDialog.singleRecord) {
                        break;
                    }
                }
            }
            while (true);
        }
        catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    private boolean showDialogAndCheckCancel(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private String[] getKeyAliases() {
        try {
            Keys keys = Registry.getKeys();
            List list = CollectionTools.list(keys.getCertificates().getAliases());
            list.addAll(CollectionTools.list(keys.getPublicKeys().getAliases()));
            return (String[]) list.toArray(new String[list.size()]);
        }
        catch (Exception ignore) {
        }
        return new String[0];
    }

    // Single-character strings are pre-masked with the last key value.
    private static char[] toXorChars(String s) {
        int n = 126;
        char[] chars = s.toCharArray();
        int j = chars.length;
        if (j < 2) {
            chars[0] = (char) (chars[0] ^ n);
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
                    j = 99;
                    break;
                }
                case 1: {
                    j = 104;
                    break;
                }
                case 2: {
                    j = 66;
                    break;
                }
                case 3: {
                    j = 44;
                    break;
                }
                default: {
                    j = 126;
                }
            }
            chars[i] = (char) (chars[i] ^ j);
        }
        return new String(chars).intern();
    }

}
