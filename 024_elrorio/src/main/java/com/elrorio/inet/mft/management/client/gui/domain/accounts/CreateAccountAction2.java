package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.transfer.Keys;
import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountTask;
import com.elrorio.inet.mft.management.client.gui.requests.CredentialsRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.GroupNamesRequest;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordRequirementsResponse;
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

final class CreateAccountAction2 extends ContextAction {

    private final AccountTableModel accountTable;
    private final String domainName;
    private final AccountTemplateTableModel accountStore;

    private static final String[] strings  = {
            decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),  decodeString(toCharArrayXor("")), decodeString(toCharArrayXor(""))
            ,  decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor(""))
                      ,  decodeString(toCharArrayXor(""))
    };

    public CreateAccountAction2(EventContext eventContext, String domainName, AccountTableModel accountTable,
                                AccountTemplateTableModel accountStore) {
        super(eventContext, strings[1], strings[0]);

        Assert.notNull(accountTable);
        this.accountTable = accountTable;
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountStore);
        this.accountStore = accountStore;
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            String[] accountNames = AccountOptions.getAccountNames(domainName, context);
            Group[] groups = AccountOptions.getGroups(domainName, context);
            String[] groupNames = new GroupNamesRequest(context, domainName).execute().getNames();

            AccountPanel accountPanel = new AccountPanel(
                    context,
                    accountNames,
                    Algorithms.toArray(Algorithms.copy(
                            TransformIterator.iterator(groups, new GroupNameTransformer())),
                            String.class),
                    getKeyAliases(),
                    groupNames,
                    accountStore.getTemplates()
            );

            StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, strings[12]).toString(), accountPanel, context);
            dialog.setPacked(false);
            dialog.setSize(new Dimension(700, 630));
            int flag = AccountDetailsDialog.breakFlag;

            while (!runDialog(dialog)){
                Account account = accountPanel.buildAccount();
                if (accountTable.containsAccount(account)) {
                    notifyLogin(account);
                    if (flag == 0) continue;
                }
                try {
                    new CredentialsRequestEvent(context, domainName, account, accountPanel.getPassword(), false).dispatch();
                    account.setPassword(accountPanel.getPassword());
                    new AccountTask(context, domainName, account).runTask();
                    accountTable.addAccount(account);
                    break;
                } catch (PasswordRequirementsResponse e) {
                    showRequestErrors(e);
                } catch (Throwable e) {
                    new ErrorEvent(context, e, true).fire();
                }
            }

        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }
    private void showRequestErrors(PasswordRequirementsResponse response) {
        int flag = AccountDetailsDialog.breakFlag;
        if (response.getReason() != null && response.hasErrors()) {
            new Notification(context, strings[2], strings[10]).show(new Object[]{response.getReason(), buildErrorMessage(response)});
            if (flag == 0) return;
        }
        if (response.getReason() != null) {
            new Notification(context, strings[2], strings[11]).show(new Object[]{response.getReason()});
            if (flag == 0) return;
        }
        if (response.hasErrors()) {
            new Notification(context, strings[2], strings[9]).show(new Object[]{buildErrorMessage(response)});
        }
    }
    private String buildErrorMessage(PasswordRequirementsResponse response) {
        StringBuffer result = new StringBuffer();
        if (response.isTooShort()) {
            result.append(new StringResource(context, strings[5]));
        }
        if (response.isComplexityFailed()) {
            result.append(result.length() > 0 ? strings[8] : "").append(new StringResource(context, strings[7]));
        }
        if (response.isCharacterMissing()) {
            result.append(result.length() > 0 ? strings[8] : "").append(new StringResource(context, strings[6]));
        }
        if (response.isComplexityFailed()) {
            result.append(result.length() > 0 ? strings[8] : "").append(new StringResource(context, strings[4]));
        }
        return result.toString();
    }

    private boolean runDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();

    }

    private void notifyLogin(Account account) {
        new Notification(context, strings[2], strings[3]).show(account.getLogin());
    }

    private String[] getKeyAliases() {
        try {
            Keys keys = Registry.getKeys();
            List result = CollectionTools.list(keys.getCertificates().getAliases());
            result.addAll(CollectionTools.list(keys.getPublicKeys().getAliases()));
            String[] array = new String[result.size()];
            return (String[]) result.toArray(array);
        } catch (Exception e) {
            return new String[0];
        }
    }
    private static char[] toCharArrayXor(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 0x7a);
        }
        return result;
    }

    // XOR-decodes an embedded string with a five-character key
    private static String decodeString(char[] characters) {
        for (int i = 0, len = characters.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    characters[i] ^= 'j';
                    break;
                case 1:
                    characters[i] ^= '[';
                    break;
                case 2:
                    characters[i] ^= 'o';
                    break;
                case 3:
                    characters[i] ^= 'T';
                    break;
                case 4:
                    characters[i] ^= 'z';
                    break;
            }
        }
        return new String(characters).intern();
    }


}
