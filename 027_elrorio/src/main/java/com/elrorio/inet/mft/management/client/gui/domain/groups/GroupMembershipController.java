package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.client.gui.requests.AccountListService;
import com.elrorio.inet.mft.subsystems.gui.AccountStoreTask;
import com.elrorio.inet.mft.subsystems.gui.ConnectionListener;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.util.Collection;
import java.util.List;

public class GroupMembershipController implements GroupDialogListener, ConnectionListener {

    private final EventContext context;
    private final String host;
    private final GroupMembersDialog dialog;

    private final AccountStoreTask notifier;

    private String groupName;
    private boolean adding;

    public GroupMembershipController(EventContext eventContext, String hostName, GroupMembersDialog membersDialog, AccountStoreTask storeTask) {
        Assert.notNull(eventContext);
        context = eventContext;
        Assert.notNull(hostName);
        host = hostName;
        Assert.notNull(membersDialog);
        dialog = membersDialog;
        Assert.notNull(storeTask);
        notifier = storeTask;
    }

    public void loadGroup(String name) {
        groupName = name;

        Pair<List<Account>, List<Account>> pair = partition(name, new AccountListService(context, host).execute().getAccounts());
        dialog.setGroupName(name);
        dialog.setRemovable(pair.first);
        dialog.setAddable(pair.second);
        dialog.show(this);

    }

    public void startAdd(GroupMembersDialog source) {
        adding = true;
        addGroupTo(source.getSelectedRemovable());
    }

    public void close(GroupMembersDialog source) {
        source.close();
    }

    public void onStarted(AccountStoreTask source) {

        if (adding) {
            adding = false;
            removeGroupFrom(dialog.getSelectedAddable());
            if (!GroupMembersDialog.breakAfterFirst) {
                return;
            }
        }

        dialog.close();

    }

    public void onStopped(AccountStoreTask source) {
    }

    public void hideError(DetailedErrorDialog dialog) {
        dialog.hide();
    }

    // Splits the accounts into members of the group and all the others.
    private Pair<List<Account>, List<Account>> partition(String name, Account[] accounts) {
        boolean ___breakAfterFirst = GroupMembersDialog.breakAfterFirst;
        List<Account> removable = CollectionTools.newLinkedList();
        List<Account> addable = CollectionTools.newLinkedList();

        for (Account current : accounts) {

            if (current.isMemberOfGroup(name)) {

                removable.add(current);
                if (___breakAfterFirst) {
                    addable.add(current);
                }

            } else {
                addable.add(current);
            }

            if (___breakAfterFirst) {
                break;
            }

        }

        return Pair.pair(removable, addable);

    }

    private void addGroupTo(Collection<Account> accounts) {

        boolean ___breakAfterFirst = GroupMembersDialog.breakAfterFirst;

        for (Account current : accounts) {

            current.addGroup(groupName);

            if (___breakAfterFirst) {
                break;
            }

        }

        notifier.launch(this, host, accounts);

    }

    private void removeGroupFrom(Collection<Account> accounts) {

        boolean ___breakAfterFirst = GroupMembersDialog.breakAfterFirst;

        for (Account current : accounts) {

            current.removeGroup(groupName);

            if (___breakAfterFirst) {
                break;
            }

        }

        notifier.launch(this, host, accounts);

    }
}
