package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountTask;
import com.elrorio.inet.mft.management.client.gui.requests.GroupNamesRequest;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordAllowedRequest;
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

final class AddAccountAction2 extends ContextAction {

    private final AccountTableModel accountManager;
    private final String serverId;
    private final AccountTemplateTableModel domainModel;

    private static final String[] strings = { decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")) };

    public AddAccountAction2(EventContext context, String serverId, AccountTableModel accountManager, AccountTemplateTableModel domainModel) {
        super(context, strings[8], strings[9]);
        Assert.notNull(accountManager);
        this.accountManager = accountManager;
        Assert.notNull(serverId);
        this.serverId = serverId;
        Assert.notNull(domainModel);
        this.domainModel = domainModel;
    }

    public void actionPerformed(ActionEvent e) {
    	boolean bool = AccountsDetailDialog.breakLoop != 0;
        try {
            String[] logins = AccountQueries.getAccountLogins(serverId, context);
            Group[] groups = AccountQueries.getGroups(serverId, context);
            String[] allGroups = new GroupNamesRequest(context, serverId).execute().getNames();
            AccountEditorPanel2 panel = new AccountEditorPanel2(context, serverId, logins, Algorithms.toArray(Algorithms.copy(TransformIterator.iterator(groups, new GroupNameTransformer())), String.class), getKeyAliases(), allGroups, domainModel.getTemplates());
            StandardDialog dlg = new StandardDialog(Registry.getFrame(), new StringResource(context, strings[2]).toString(), panel, context);
            dlg.setPacked(false);
            dlg.setSize(new Dimension(700, 600));
            while (!showDialog(dlg)) {
                final Account account = panel.buildAccount();
                if (accountManager.containsAccount(account)) {
                    showAccountLogin(account);
                    if(!bool) continue;
                }
                try {
                    PasswordAllowedRequest request = new PasswordAllowedRequest(context, serverId, account, panel.getPassword(), false);
                    request.fire();
                    account.setPassword(panel.getPassword());
                    new AccountTask(context, serverId, account).perform();
                    accountManager.addAccount(account);
                    return;
                } catch (PasswordAllowedRequest.NonCompliantPasswordException e1) {
                    showRequestErrors(e1);
                } catch (Throwable er) {
                    new ErrorEvent(context, er, true).fire();
                }
            }
        } catch (Throwable e1) {
            new ErrorEvent(context, e1, true).fire();
        }
    }

    private void showRequestErrors(PasswordAllowedRequest.NonCompliantPasswordException e) {
    	boolean bool = AccountsDetailDialog.breakLoop != 0;
        if (e.getMinPasswordLength() != null && e.areSpecialCharactersRequired()) {
            new Notification(context, strings[1], strings[10]).show(new Object[] {e.getMinPasswordLength(), buildErrorMessage(e)});
            if(!bool) return;
        }
        if (e.getMinPasswordLength() != null) {
            new Notification(context, strings[1], strings[12]).show(new Object[] {e.getMinPasswordLength()});
            if(!bool) return;
        }
        if (e.areSpecialCharactersRequired()) {
            new Notification(context, strings[1], strings[11]).show(new Object[] {buildErrorMessage(e)});
        }
    }

    private String buildErrorMessage(PasswordAllowedRequest.NonCompliantPasswordException e) {
        StringBuffer buff = new StringBuffer();
        if (e.isUppercaseRequired()) {
            buff.append(new StringResource(context, strings[5]));
        }
        if (e.isLowercaseRequired()) {
            buff.append(buff.length() > 0 ? strings[3] : "").append(new StringResource(context, strings[4]));
        }
        if (e.isNumericRequired()) {
            buff.append(buff.length() > 0 ? strings[3] : "").append(new StringResource(context, strings[7]));
        }
        if (e.isNonAlphaNumericRequired()) {
            buff.append(buff.length() > 0 ? strings[3] : "").append(new StringResource(context, strings[6]));
        }
        return buff.toString();
    }

    private boolean showDialog(StandardDialog dlg) {
        dlg.setVisible(true);
        dlg.dispose();
        return dlg.isCanceled();
    }

    private void showAccountLogin(Account login) {
        new Notification(context, strings[1], strings[0]).show(login.getLogin());
    }

    private String[] getKeyAliases() {
        try {
            Keys keys = Registry.getKeys();
            List aliases = CollectionTools.list(keys.getCertificates().getAliases());
            aliases.addAll(CollectionTools.list(keys.getPublicKeys().getAliases()));
            return (String[]) aliases.toArray(new String[aliases.size()]);
        } catch (Exception e) {
            return new String[0];
        }
    }

    static private char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            chars[i] = (char) (chars[i] ^ 'u');
        }
        return chars;
    }

    // XOR-decodes a string constant with a repeating five-value key
    static private String decodeKey(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int j = i % 5;
            chars[i] = (char) (chars[i] ^ (j == 0 ? 27 : j == 1 ? 'x' : j == 2 ? '|' : j == 3 ? '~' : 'u'));
        }
        return new String(chars).intern();
    }

}
