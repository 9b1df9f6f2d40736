package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountTaskAction;
import com.elrorio.inet.mft.management.client.gui.requests.AccountChangeRequest;
import com.elrorio.inet.mft.management.client.gui.requests.AccountRequestFailure;
import com.elrorio.inet.mft.management.client.gui.requests.KeyAliasesRequest;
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

final class NewAccountAction extends ContextAction {

    private final AccountTableModel accountManager;
    private final String serverName;
    private final AccountTemplateTableModel source;

    private static final String[] encodedStrings;

    static {
        encodedStrings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
    }

    public NewAccountAction(EventContext context, String serverName, AccountTableModel accountManager, AccountTemplateTableModel source) {
        super(context, ((NewAccountAction.encodedStrings[3])), ((NewAccountAction.encodedStrings[2])));

        Assert.notNull(accountManager);
        this.accountManager = accountManager;

        Assert.notNull(serverName);
        this.serverName = serverName;

        Assert.notNull(source);
        this.source = source;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            String[] accountLogins = AccountUtils.getAccountLogins(serverName, context);
            Group[] groups = AccountUtils.getGroups(serverName, context);
            String[] userKeyAliases = new KeyAliasesRequest(context, serverName).send().getUserKeyAliases();
            AccountEditPanel2 panel = new AccountEditPanel2(context, accountLogins, Algorithms.toArray(Algorithms.copy(TransformIterator.iterator(groups, new GroupNameTransformer())), String.class), getKeyAliases(), userKeyAliases, source.getTemplates());
            StandardDialog dialog = new StandardDialog(Registry.getFrame(), (new StringResource(context, NewAccountAction.encodedStrings[12]).toString()), panel, context);
            dialog.setPacked(false);
            dialog.setSize(new Dimension(700, 630));
            while (!showDialog(dialog)) {
                Account account = panel.buildAccount();
                if (accountManager.containsAccount(account)) {
                    notifyLogin(account);
                    if (!AccountDetailsDialog.singleRecord) {
                        continue;
                    }
                }
                try {
                    new AccountChangeRequest(context, serverName, account, panel.getPassword(), false).submit();
                    account.setPassword(panel.getPassword());
                    new AccountTaskAction(context, serverName, account).runTask();
                    accountManager.addAccount(account);
                    break;
                } catch (AccountRequestFailure ex) {
                    handleRequestError(ex);
                } catch (Throwable ex) {
                    new ErrorEvent(context, ex, true).fire();
                }
            }
        } catch (Throwable ex) {
            new ErrorEvent(context, ex, true).fire();
        }
    }

    private void handleRequestError(AccountRequestFailure ex) {
        if ((ex.getReason() != null) && ex.hasPolicyViolations()) {
            new Notification(context, NewAccountAction.encodedStrings[0], NewAccountAction.encodedStrings[6]).show(new Object[]{ex.getReason(), buildErrorMessage(ex)});
            if (!AccountDetailsDialog.singleRecord) {
                return;
            }
        }
        if (ex.getReason() != null) {
            new Notification(context, NewAccountAction.encodedStrings[0], NewAccountAction.encodedStrings[4]).show(new Object[]{ex.getReason()});
            if (!AccountDetailsDialog.singleRecord) {
                return;
            }
        }
        if (ex.hasPolicyViolations()) {
            new Notification(context, NewAccountAction.encodedStrings[0], NewAccountAction.encodedStrings[5]).show(new Object[]{buildErrorMessage(ex)});
        }
    }

    private String buildErrorMessage(AccountRequestFailure ex) {
        StringBuffer sb = new StringBuffer();
        if (ex.violatesFirstRule()) {
            sb.append(new StringResource(context, NewAccountAction.encodedStrings[11]));
        }
        if (ex.violatesSecondRule()) {
            sb.append((sb.length() > 0) ? NewAccountAction.encodedStrings[10] : "").append(new StringResource(context, NewAccountAction.encodedStrings[7]));
        }
        if (ex.violatesThirdRule()) {
            sb.append((sb.length() > 0) ? NewAccountAction.encodedStrings[10] : "").append(new StringResource(context, NewAccountAction.encodedStrings[9]));
        }
        if (ex.violatesSecondRule()) {
            sb.append((sb.length() > 0) ? NewAccountAction.encodedStrings[10] : "").append(new StringResource(context, NewAccountAction.encodedStrings[8]));
        }
        return sb.toString();
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void notifyLogin(Account account) {
        new Notification(context, NewAccountAction.encodedStrings[0], NewAccountAction.encodedStrings[1]).show((account.getLogin()));
    }

    private String[] getKeyAliases() {
        try {
            Keys keys = Registry.getKeys();
            List aliases = CollectionTools.list(keys.getCertificates().getAliases());
            aliases.addAll(CollectionTools.list(keys.getPublicKeys().getAliases()));
            return ((String[]) (aliases.toArray(new String[aliases.size()])));
        } catch (Exception e) {
            return new String[0];
        }
    }

    private static char[] toXorChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x65;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, length = charArray.length; length > i; i++) {
            charArray[i] ^= (char) (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x65 : 0x2 : 0x3a : 0xc : 0x42);
        }
        return new String(charArray).intern();
    }

}
