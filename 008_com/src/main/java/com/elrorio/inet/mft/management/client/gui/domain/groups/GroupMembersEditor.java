package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.client.gui.requests.GetDomainAccountsRequest;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreAccountsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreAccountsTask;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.util.Collection;
import java.util.List;

public class GroupMembersEditor implements GroupEditorListener, StoreAccountsListener {
    private final EventContext context;
    private final String groupName;
    private final GroupEditorDialog editor;
    private final StoreAccountsTask notifier;
    private String selectedGroup;
    private boolean refreshing;

    public GroupMembersEditor(EventContext context, String groupName, GroupEditorDialog editor, StoreAccountsTask notifier) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(groupName);
        this.groupName = groupName;
        Assert.notNull(editor);
        this.editor = editor;
        Assert.notNull(notifier);
        this.notifier = notifier;
    }

    public void selectGroup(String groupName) {
        selectedGroup = groupName;
        Pair<List<Account>, List<Account>> partitioned = partitionAccounts(groupName, new GetDomainAccountsRequest(context, this.groupName).fire().getAccounts());
        editor.setGroupTitle(groupName);
        editor.setNonMembers(partitioned.first);
        editor.setMembers(partitioned.second);
        editor.show(this);
    }

    public void onEditorShown(GroupEditorDialog dialog) {
        refreshing = true;
        addAccountsToGroup(dialog.getNonMembers());
    }

    public void onEditorClosed(GroupEditorDialog dialog) {
        dialog.close();
    }

    public void onCompleted(StoreAccountsTask task) {
        if (refreshing) {
            // the additions are stored; now store the removals
            refreshing = false;
            removeAccountsFromGroup(editor.getMembers());
        } else {
            editor.close();
        }
    }

    public void onCancelled(StoreAccountsTask task) {
    }

    public void dismissError(DetailedErrorDialog dialog) {
        dialog.hide();
    }

    private Pair<List<Account>, List<Account>> partitionAccounts(String groupName, Account[] accounts) {
        List<Account> nonMembers = CollectionTools.newLinkedList();
        List<Account> members = CollectionTools.newLinkedList();
        for(Account account : accounts) {
            if (account.isMemberOfGroup(groupName)) {
                members.add(account);
            } else {
                nonMembers.add(account);
            }
        }
        return Pair.pair(members, nonMembers);
    }

    private void addAccountsToGroup(Collection<Account> accounts) {
        for (Account account : accounts) {
            account.addGroup(selectedGroup);
        }
        notifier.storeAccounts(this, this.groupName, accounts);
    }

    private void removeAccountsFromGroup(Collection<Account> accounts) {
        for (Account account : accounts) {
            account.removeGroup(selectedGroup);
        }
        notifier.storeAccounts(this, this.groupName, accounts);
    }
}
