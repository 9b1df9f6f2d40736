package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.requests.GroupNamesRequest;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordChangeException;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordValidationRequest;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener;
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
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

public class AccountEditAction extends ContextAction implements OperationListener {

    private static final String[] resourceKeys = {
        decryptString(toCharBuffer("")), decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")), decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")), decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")), decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")), decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")), decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")),
    };


    private final AccountTableModel accountService;
    private final AccountSelector selector;
    private final String domainName;
    private final StoreAccountTask operations;

    public AccountEditAction(EventContext ctx, String domainName, AccountTableModel accountService, AccountSelector selector) {
        super(ctx, resourceKeys[8], resourceKeys[9]);
        Assert.notNull(accountService);
        this.accountService = accountService;
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(selector);
        this.selector = selector;

        operations = StoreAccountTask.create(Registry.getFrame());
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            String[] loginNames = DomainLookup.getLoginNames(domainName, context);
            Group[] groups = DomainLookup.getGroups(domainName, context);
            String[] mailTemplates = new GroupNamesRequest(context, domainName).send().getNames();

            final AccountEditorPanel editor = new AccountEditorPanel(
                    context, domainName, loginNames,
                    Algorithms.toArray(
                            Algorithms.copy(TransformIterator.iterator(groups, new GroupNameTransformer())),
                            String.class), getClientKeyAliases(), mailTemplates, selector.getTemplates());

            StandardDialog dlg = new StandardDialog(Registry.getFrame(),
                    new StringResource(context, resourceKeys[2]).toString(), editor, context);
            dlg.setPacked(false);
            dlg.setSize(new Dimension(700, 600));

            if (showDialog(dlg)) {
                return;
            }

            Account account = editor.getAccount();
            if (accountService.requiresNotification(account)) {
                notifyAccountSaved(account);
            }

            try {
                new PasswordValidationRequest(context, domainName, account, editor.getPassword(), false).validate();
                account.setPassword(editor.getPassword());
                this.operations.launch(this, domainName, account);
            } catch (PasswordChangeException e) {
                showRequestErrors(e);
            }


        } catch (Throwable ex) {
            new ErrorEvent(context, ex, true).fire();
        }
    }

    public void onAccountSaved(StoreAccountTask operation, Account account) {
        accountService.updateAccount(account);
    }

    public void onOperationStarted(StoreAccountTask operation) {
    }

    private void showRequestErrors(PasswordChangeException ex) {
        int loop = AccountsDetailDialog.breakLoop;
        if (ex.getErrorMessage() != null && ex.hasReasons()) {
            new Notification(context, resourceKeys[0], resourceKeys[10]).show(new Object[]{ex.getErrorMessage(), buildErrorMessage(ex)});
            if (loop == 0) {
                return;
            }
        }
        if (ex.getErrorMessage() != null) {
            new Notification(context, resourceKeys[0], resourceKeys[11]).show(new Object[]{ex.getErrorMessage()});
            if (loop == 0) {
                return;
            }
        }
        if (ex.hasReasons()) {
            new Notification(context, resourceKeys[0], resourceKeys[12]).show(new Object[]{buildErrorMessage(ex)});
        }
    }

    private String buildErrorMessage(PasswordChangeException e) {
        StringBuffer buff = new StringBuffer();
        if (e.isLengthViolated()) {
            buff.append(new StringResource(context, resourceKeys[4]));
        }
        if (e.isCaseViolated()) {
            buff.append(buff.length() > 0 ? resourceKeys[3] : "").
                    append(new StringResource(context, resourceKeys[6]));
        }
        if (e.isDigitViolated()) {
            buff.append(buff.length() > 0 ? resourceKeys[3] : "").
                    append(new StringResource(context, resourceKeys[5]));
        }
        if (e.isSymbolViolated()) {
            buff.append(buff.length() > 0 ? resourceKeys[3] : "").
                    append(new StringResource(context, resourceKeys[7]));
        }

        return buff.toString();
    }

    private boolean showDialog(StandardDialog dlg) {
        dlg.setVisible(true);
        dlg.dispose();
        return dlg.isCanceled();
    }

    private void notifyAccountSaved(Account account) {
        new Notification(context, resourceKeys[0], resourceKeys[1]).show(account.getLogin());
    }

    private String[] getClientKeyAliases() {
        try {
            Keys keys = Registry.getKeys();
            List strings = CollectionTools.list(keys.getCertificates().getAliases());
            strings.addAll(CollectionTools.list(keys.getPublicKeys().getAliases()));
            return (String[])strings.toArray(new String[strings.size()]);
        } catch (Exception e) {
            return new String[0];
        }
    }

    // Restores an XOR-masked string constant
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 101;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
