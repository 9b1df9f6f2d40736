package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.requests.PasswordAllowedRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class AddAccountAction extends ContextAction {

    private final AccountTransferTableModel accountStore;
    private final String domainName;
    private final AccountTemplateTableModel settings;


    public AddAccountAction(EventContext context, String domainName,
                            AccountTransferTableModel accountStore, AccountTemplateTableModel settings) {
        super(context, labels[3], labels[2]);

        Assert.notNull(accountStore);
        this.accountStore = accountStore;

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(settings);
        this.settings = settings;
    }

    public void actionPerformed(ActionEvent event) {
        boolean breakAfterFirst = AccountLookup.breakAfterFirst;
        try {
            String[] logins = AccountLookup.getLoginsWithAdministration(domainName, context);
            Group[] groups = AccountLookup.getGroups(domainName, context);
            KeystoreHolder keystoreHolder = KeystoreHolder.load(context);
            String[] aliases = new ResourceDescriptorsEvent(context, domainName).dispatch().getDescriptorNames();
            AccountEditorPanel editor = new AccountEditorPanel(context, logins, groups, collectAliases(keystoreHolder), aliases, settings.getTemplates());
            StandardDialog dialog = new StandardDialog(null, new StringResource(context, labels[9]).toString(), editor, context);
            dialog.setPacked(false);
            dialog.setSize(new Dimension(550, 550));
            // Keep showing the editor until the account is stored or the dialog is cancelled
            while (!runDialog(dialog)) {
                Account account = editor.buildAccount();
                if (accountStore.containsAccount(account)) {
                    notifyAccountExists(account);
                    if (!breakAfterFirst) {
                        continue;
                    }
                }

                try {
                    new PasswordAllowedRequest(context, domainName, account, editor.getPassword(), false).fire();
                    account.setPassword(editor.getPassword());
                    new AccountCreationDialog(context, domainName, account).perform();
                    accountStore.addAccount(account);
                    return;
                } catch (PasswordAllowedRequest.NonCompliantPasswordException failure) {
                    showFailure(failure);
                } catch (Throwable e) {
                    new ErrorEvent(context, e, true).fire();
                }
            }
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private void showFailure(PasswordAllowedRequest.NonCompliantPasswordException failure) {
        boolean breakAfterFirst = AccountLookup.breakAfterFirst;
        if (failure.getMinPasswordLength() != null && failure.areSpecialCharactersRequired()) {
            new Notification(context, labels[1], labels[10]).show(new Object[]{failure.getMinPasswordLength(), buildFailureText(failure)});
            if (!breakAfterFirst) {
                return;
            }
        }

        if (failure.getMinPasswordLength() != null) {
            new Notification(context, labels[1], labels[12]).show(new Object[]{failure.getMinPasswordLength()});
            if (!breakAfterFirst) {
                return;
            }
        }

        if (failure.areSpecialCharactersRequired()) {
            new Notification(context, labels[1], labels[11]).show(new Object[]{buildFailureText(failure)});
        }
    }

    private String buildFailureText(PasswordAllowedRequest.NonCompliantPasswordException failure) {
        StringBuffer buffer = new StringBuffer();

        if (failure.isUppercaseRequired()) {
            buffer.append(new StringResource(context, labels[6]));
        }

        if (failure.isLowercaseRequired()) {
            buffer.append(buffer.length() > 0 ? labels[8] : "").append(new StringResource(context, labels[4]));
        }

        if (failure.isNumericRequired()) {
            buffer.append(buffer.length() > 0 ? labels[8] : "").append(new StringResource(context, labels[5]));
        }

        if (failure.isNonAlphaNumericRequired()) {
            buffer.append(buffer.length() > 0 ? labels[8] : "").append(new StringResource(context, labels[7]));
        }

        return buffer.toString();
    }

    private boolean runDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void notifyAccountExists(Account account) {
        new Notification(context, labels[1], labels[0]).show(account.getLogin());
    }

    private String[] collectAliases(KeystoreHolder keystores) {
        List list = new ArrayList(Arrays.asList(keystores.getCertificates().getAliases()));
        list.addAll(Arrays.asList(keystores.getPublicKeys().getAliases()));
        return (String[]) (String[]) list.toArray(new String[list.size()]);
    }

    private static final String[] labels;


    static {

        labels = new String[]{
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
        };

    }

    private static char[] toKeyChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 'V';
        }
        return cs;
    }

    // Reverses the five-key rolling XOR applied to the stored strings.
    private static String xorDecode(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; length > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c = cs2[i1];
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 86;
                    break;
            }
            cs2[i1] = (char) (c ^ key);
        }
        return new String(cs1).intern();
    }

}
