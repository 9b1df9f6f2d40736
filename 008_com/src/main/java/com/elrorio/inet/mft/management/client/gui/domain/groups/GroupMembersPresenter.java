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

public class GroupMembersPresenter implements MembersDialogListener, StoreAccountsListener {

    private final EventContext context;
    private final String domainName;

    private final GroupMembersDialog view;
    private final StoreAccountsTask membershipOperation;
    private String groupName;
    private boolean pendingRefresh;

    public GroupMembersPresenter(EventContext context, String domainName, GroupMembersDialog view, StoreAccountsTask membershipOperation) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(membershipOperation);
        this.membershipOperation = membershipOperation;
    }

    public void showGroup(String groupName) {
        this.groupName = groupName;
        final Pair<List<Account>, List<Account>> accounts = partitionAccounts(groupName,
                (new GetDomainAccountsRequest(this.context, this.domainName)).fire()
                        .getAccounts());

        this.view.setGroupTitle(groupName);
        this.view.setMembers(accounts.first);
        this.view.setCandidates(accounts.second);

        this.view.open(this);
    }

    public void addSelectedMembers(GroupMembersDialog view) {
        this.pendingRefresh = true;
        addAccountsToGroup(view.getSelectedCandidates());
    }

    public void cancel(GroupMembersDialog view) {
        view.close();
    }

    public void onOpen(StoreAccountsTask operation) {
        // The first completed store adds the group; the removal is stored next, and the dialog closes after it.
        if (pendingRefresh) {
            pendingRefresh = false;
            removeAccountsFromGroup(view.getSelectedMembers());
            if (!GroupMembersDialog.loopOnce) {
                return;
            }
        }
        view.close();
    }

    public void onClose(StoreAccountsTask operation) {
    }

    public void dismissError(DetailedErrorDialog dialog) {
        dialog.hide();
    }

    private Pair<List<Account>, List<Account>> partitionAccounts(String groupName, Account[] accounts) {
        boolean loopOnce = GroupMembersDialog.loopOnce;
        List<Account> members = CollectionTools.newLinkedList();
        List<Account> candidates = CollectionTools.newLinkedList();

        for (Account account : accounts) {
            if (account.isMemberOfGroup(groupName)) {
                members.add(account);
                if (loopOnce) {
                    candidates.add(account);
                }
            } else {
                candidates.add(account);
            }
            if (loopOnce) {
                break;
            }
        }

        return Pair.pair(members, candidates);
    }

    private void addAccountsToGroup(Collection<Account> accounts) {
        boolean loopOnce = GroupMembersDialog.loopOnce;
        for (Account account : accounts) {
            account.addGroup(this.groupName);
            if (loopOnce) {
                break;
            }
        }

        membershipOperation.launch(this, this.domainName, accounts);
    }

    private void removeAccountsFromGroup(Collection<Account> accounts) {
        boolean loopOnce = GroupMembersDialog.loopOnce;
        for (Account account : accounts) {
            account.removeGroup(groupName);
            if (loopOnce) {
                break;
            }
        }

        membershipOperation.launch(this, this.domainName, accounts);
    }
}
