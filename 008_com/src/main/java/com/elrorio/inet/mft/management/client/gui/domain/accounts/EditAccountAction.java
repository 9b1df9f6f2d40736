package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.requests.GroupNamesRequest;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreAccountListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreAccountTask;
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
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;

public class EditAccountAction extends ContextAction implements StoreAccountListener {

    private static final String actionTitle = decryptString(toCharBuffer(""));
    private static final String dialogTitle = decryptString(toCharBuffer(""));
    private static final String errorTitle = decryptString(toCharBuffer(""));

    private final JTable accountTable;
    private final AccountTableModel accountModel;
    private final String hostId;

    private final StoreAccountTask operation;
    private int selectedIndex;

    public EditAccountAction(EventContext context, String hostId, JTable accountTable, AccountTableModel accountModel) {
        super(context, actionTitle, dialogTitle);

        Assert.notNull(accountTable);
        this.accountTable = accountTable;

        Assert.notNull(accountModel);
        this.accountModel = accountModel;

        Assert.notNull(hostId);
        this.hostId = hostId;

        this.operation = StoreAccountTask.create(Registry.getFrame());
    }

    public void actionPerformed(ActionEvent event) {
        selectedIndex = accountTable.getSelectedRow();
        if (selectedIndex == -1) {
            return;
        }

        selectedIndex = ((SortableTableModel) accountTable.getModel()).getBaseIndex(selectedIndex);

        try {
            Account account = accountModel.getAccount(selectedIndex);
            AccountTransferQuota quota = accountModel.getQuota(selectedIndex);
            String[] loginNames = AccountUtils.getLoginNames(hostId, context);
            Group[] groups = AccountUtils.getGroups(hostId, context);
            String[] vfsGroups = new GroupNamesRequest(context, hostId).execute().getNames();

            AccountPanel accountPanel = new AccountPanel(
                    context, hostId,
                    account,
                    loginNames, Algorithms.toArray(Algorithms.copy(TransformIterator.iterator(groups, new GroupNameTransformer())), String.class),
                    clientKeyAliases(),
                    vfsGroups,
                    quota
            );

            StandardDialog dialog = new StandardDialog(
                    Registry.getFrame(),
                    new StringResource(context, errorTitle).toString(account.getLogin()),
                    accountPanel,
                    context
            );
            dialog.setPacked(false);
            dialog.setSize(new Dimension(700, 600));

            if (runDialog(dialog)) {
                return;
            }

            account = accountPanel.buildAccount();
            operation.launch(this, hostId, account);
        } catch(Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    public void applyAccount(StoreAccountTask task, Account account) {
        accountModel.setAccount(selectedIndex, account);
    }

    public void onOperationCancelled(StoreAccountTask task) {
        // do nothing
    }

    private boolean runDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private String[] clientKeyAliases() {
        try {
            Keys keys = Registry.getKeys();
            List<String> aliases = CollectionTools.list(keys.getCertificates().getAliases());
            aliases.addAll(CollectionTools.list(keys.getPublicKeys().getAliases()));
            return aliases.toArray(new String[aliases.size()]);
        } catch(Exception e) {
            return new String[0];
        }
    }

    // Strings are stored XOR-encoded with a five-value rotating key.
    private static char[] toCharBuffer(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 0x18);
        }
        return result;
    }

    private static String decryptString(char[] source) {
        for (int i = 0, n = source.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 24;
                    break;
            }
            source[i] = (char) (source[i] ^ key);
        }
        return (new String(source)).intern();
    }
}
