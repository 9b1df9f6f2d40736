package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteAccountListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteAccountTask;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.Queue;

import javax.swing.JCheckBox;
import javax.swing.JTable;

public class DeleteAccountAction extends ContextAction implements DeleteAccountListener {

    private static final String actionTitle = decryptString(toCharBuffer(""));
    private static final String actionDescription = decryptString(toCharBuffer(""));
    private static final String confirmTitle = decryptString(toCharBuffer(""));
    private static final String confirmMessage = decryptString(toCharBuffer(""));
    private static final String checkboxLabel = decryptString(toCharBuffer(""));

    private final JTable accountTable;
    private final AccountTableModel accountModel;
    private final String hostId;

    private final DeleteAccountTask operation;

    private Queue<Account> pendingAccounts;
    private boolean includeOwned;

    public DeleteAccountAction(EventContext context, String hostId, JTable accountTable, AccountTableModel accountModel) {
        super(context, actionTitle, actionDescription);

        Assert.notNull(accountTable);
        this.accountTable = accountTable;

        Assert.notNull(accountModel);
        this.accountModel = accountModel;

        Assert.notNull(hostId);
        this.hostId = hostId;

        this.operation = DeleteAccountTask.create(Registry.getFrame());
    }

    public void actionPerformed(ActionEvent event) {
        int selectedRow = accountTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        int baseIndex = ((SortableTableModel) accountTable.getModel()).getBaseIndex(selectedRow);
        Account account = accountModel.getAccount(baseIndex);
        if (!confirmDelete(account)) {
            return;
        }

        queueAccount(account);
        submitDelete();
    }

    private boolean confirmDelete(Account account) {
        Confirmation confirmation = new Confirmation(context, confirmTitle, confirmMessage);

        JCheckBox checkBox = new JCheckBox(new StringResource(context, checkboxLabel).toString());
        confirmation.addInput(checkBox);

        boolean confirmed = confirmation.show(account.getLogin());
        includeOwned = checkBox.isSelected();

        return confirmed;
    }

    private void queueAccount(Account account) {
        pendingAccounts = new LinkedList<Account>();
        pendingAccounts.offer(account);
        if (includeOwned) {
            queueOwnedAccounts(account);
        }
    }

    private void submitDelete() {
        operation.start4(this, hostId, pendingAccounts.peek().getLogin());
    }

    private void queueOwnedAccounts(Account account) {
        int condition = AccountsDetailDialog.breakFlag;
        String name = account.getLogin();
        for (Account child : accountModel.getAccounts()) {
            if (name.equals(child.getOwner())) {
                pendingAccounts.offer(child);
                queueOwnedAccounts(child);
            }
            if (condition != 0) break;
        }
    }

    public void onOpen(DeleteAccountTask operation) {
        removeAccount(pendingAccounts.poll());

        if (!pendingAccounts.isEmpty()) {
            submitDelete();
        }
    }

    public void onClose(DeleteAccountTask operation) {
        // do nothing
    }

    private void removeAccount(Account account) {
        synchronized (accountModel) {
            int accountRow = accountModel.indexOf(account);
            if (accountRow != -1) {
                accountModel.removeAccount(accountRow);
            }
        }
    }

    // Strings are stored XOR-encoded with a five-value rotating key.
    private static char[] toCharBuffer(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 0x11);
        }
        return result;
    }

    private static String decryptString(char[] source) {
        for (int i = 0, n = source.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 17;
                    break;
            }
            source[i] = (char) (source[i] ^ key);
        }
        return (new String(source)).intern();
    }
    
}
