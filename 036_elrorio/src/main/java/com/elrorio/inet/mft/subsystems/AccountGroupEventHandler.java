package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountDeleteRequest;
import com.elrorio.inet.mft.AccountDeleteRequestHandler;
import com.elrorio.inet.mft.AccountByIdRequest;
import com.elrorio.inet.mft.AccountByIdRequestHandler;
import com.elrorio.inet.mft.AccountListRequest;
import com.elrorio.inet.mft.AccountListRequestHandler;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountLookupRequestHandler;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.AccountUpdateRequestHandler;
import com.elrorio.inet.mft.AccountsRequest;
import com.elrorio.inet.mft.AccountsRequestHandler;
import com.elrorio.inet.mft.GroupDeleteEvent;
import com.elrorio.inet.mft.GroupDeleteEventHandler;
import com.elrorio.inet.mft.GroupListEvent;
import com.elrorio.inet.mft.GroupListEventHandler;
import com.elrorio.inet.mft.GroupMembersUpdateRequest;
import com.elrorio.inet.mft.GroupMembersUpdateRequestHandler;
import com.elrorio.inet.mft.GroupUpdateEvent;
import com.elrorio.inet.mft.GroupUpdateEventHandler;
import com.elrorio.inet.mft.GroupsRequest;
import com.elrorio.inet.mft.GroupsRequestHandler;
import com.elrorio.inet.mft.UsernamesRequest;
import com.elrorio.inet.mft.UsernamesRequestHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.AbstractService;
import com.elrorio.util.ListUtils;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;

import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountGroupEventHandler extends AbstractService<EventBus>
        implements AccountLookupRequestHandler, AccountListRequestHandler, AccountsRequestHandler,
        GroupsRequestHandler, AccountUpdateRequestHandler, AccountDeleteRequestHandler,
        AccountByIdRequestHandler, GroupListEventHandler, GroupUpdateEventHandler, GroupDeleteEventHandler,
        UsernamesRequestHandler, GroupMembersUpdateRequestHandler, UserLoginEvent.Handler {

    private final FileAccountStore accountStore;
    private final Logger log;
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    public AccountGroupEventHandler(FileAccountStore accountStore) {
        Preconditions.checkNotNull(accountStore);
        this.accountStore = accountStore;
        this.log = Logger.getLogger(STRINGS[6]);
        logCreated();
    }

    @Override
    public void resolveAccount(AccountLookupRequest request, EventBus bus) throws EventException {
        try {
            String username = request.getUsername();
            Account account = accountStore.accountFor(username);
            request.setAccount(account);
        } catch (ItemNotFoundException e) {
            // not found
        } catch (Throwable e) {
            logError(e);
            throw new EventException(request, e);
        }
    }

    @Override
    public void fetchAccounts(AccountListRequest request, EventBus bus) throws EventException {
        try {
            request.setAccounts(accountStore.listAccounts());
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void sendAccounts(AccountsRequest request, EventBus bus) throws EventException {
        try {
            Collection accounts = accountStore.allAccounts();
            request.setAccounts((Account[]) accounts.toArray(new Account[accounts.size()]));
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void fetchGroups(GroupsRequest request, EventBus bus) throws EventException {
        try {
            request.setGroups(accountStore.listGroups());
        } catch (Throwable e) {
            logError(e);
            throw new EventException(request, e);
        }
    }

    @Override
    public void updateAccount(AccountUpdateRequest request, EventBus bus) throws EventException {
        try {
            Account oldAccount = request.getAccount();
            Account newAccount = accountStore.storeAccount(request.getAccount());
            new AccountUpdatedEvent(config, oldAccount, newAccount).fire();
        } catch (Throwable e) {
            logError(e);
            throw new EventException(request, STRINGS[0] + request.getAccount());
        }
    }

    @Override
    public void deleteAccount(AccountDeleteRequest request, EventBus bus) throws EventException {
        try {
            Account deletedAccount = accountStore.deleteAccount(request.getUsername());
            if (deletedAccount != null) {
                new AccountDeletedEvent(config, deletedAccount).fire();
            }
        } catch (Throwable e) {
            logError(e);
            throw new EventException(request, STRINGS[3] + request.getUsername());
        }
    }

    @Override
    public void resolveAccountById(AccountByIdRequest request, EventBus bus) throws EventException {
        if (request.getId() != null) {
            try {
                Group group = accountStore.groupById(request.getId());
                request.setGroup(group);
            } catch (ItemNotFoundException e) {
                // not found
            } catch (Throwable e) {
                logError(e);
                throw new EventException(request, e);
            }
        }
    }

    @Override
    public void sendGroups(GroupListEvent event) {
        try {
            Collection groups = accountStore.allGroups();
            event.setGroups((Group[]) groups.toArray(new Group[groups.size()]));
        } catch (Throwable e) {
            logError(e);
        }
    }

    @Override
    public void updateGroup(GroupUpdateEvent event) {
        try {
            Group group = event.getGroup();
            accountStore.storeGroup(group);
            new GroupUpdatedEvent(config, group).fire();
            event.setHandled();
        } catch (Throwable e) {
            logError(e);
        } finally {
            event.setHandled();
        }
    }

    @Override
    public void deleteGroup(GroupDeleteEvent event) {
        try {
            Group deletedGroup = accountStore.deleteGroup(event.getGroupName());
            if (deletedGroup != null) {
                new GroupDeletedEvent(config, deletedGroup).fire();
            }
            event.setHandled();
        } catch (Throwable e) {
            logError(e);
        } finally {
            event.setHandled();
        }
    }

    @Override
    public void sendUsernames(UsernamesRequest request, EventBus bus) throws EventException {
        try {
            List groupLogins = accountStore.usernamesOf(request.getGroupName());
            request.setUsernames((String[]) groupLogins.toArray(new String[groupLogins.size()]));
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void updateGroupMembers(GroupMembersUpdateRequest request, EventBus bus)
            throws EventException {
        try {
            String groupName = request.groupName;
            List usernames = ListUtils.toList(request.usernames);
            accountStore.setGroupMembers(groupName, usernames);
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handle(UserLoginEvent event) {
        if (!event.isSuccess()) {
            return;
        }
        try {
            accountStore.recordLogin(event.getUsername());
        } catch (Throwable e) {
            logError(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[7] + accountStore + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarting();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void registerListeners() {
        boolean flag = DatastoreSubsystem.enabled;
        config.addRequestHandler(this, AccountLookupRequest.class);
        config.addRequestHandler(this, AccountListRequest.class);
        config.addRequestHandler(this, AccountsRequest.class);
        config.addRequestHandler(this, GroupsRequest.class);
        config.addRequestHandler(this, AccountUpdateRequest.class);
        config.addRequestHandler(this, AccountDeleteRequest.class);
        config.addRequestHandler(this, AccountByIdRequest.class);
        config.addListener(GroupListEvent.class, this);
        config.addListener(GroupUpdateEvent.class, this);
        config.addListener(GroupDeleteEvent.class, this);
        config.addListener(UserLoginEvent.class, this);
        config.addRequestHandler(this, UsernamesRequest.class);
        config.addRequestHandler(this, GroupMembersUpdateRequest.class);

        if (Preconditions.Flow.counter != 0) {
            DatastoreSubsystem.enabled = !flag;
        }
    }

    protected void unregisterListeners() {
        boolean flag = DatastoreSubsystem.enabled;
        config.removeRequestHandler(this, AccountLookupRequest.class);
        config.removeRequestHandler(this, AccountListRequest.class);
        config.removeRequestHandler(this, AccountsRequest.class);
        config.removeRequestHandler(this, GroupsRequest.class);
        config.removeRequestHandler(this, AccountUpdateRequest.class);
        config.removeRequestHandler(this, AccountDeleteRequest.class);
        config.removeRequestHandler(this, AccountByIdRequest.class);
        config.removeListener(GroupListEvent.class, this);
        config.removeListener(GroupUpdateEvent.class, this);
        config.removeListener(GroupDeleteEvent.class, this);
        config.removeRequestHandler(this, UsernamesRequest.class);
        config.removeRequestHandler(this, GroupMembersUpdateRequest.class);
        config.removeListener(UserLoginEvent.class, this);

        if (flag) {
            Preconditions.Flow.counter = Preconditions.Flow.counter + 1;
        }
    }

    private void logCreated() {
        if (log.isLoggable(Level.CONFIG)) {
            log.log(Level.CONFIG, STRINGS[4]);
        }
    }

    private void logStarting() {
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, String.format(STRINGS[5], config.name()));
        }
        if (log.isLoggable(Level.CONFIG)) {
            log.log(Level.CONFIG, toString());
        }
    }

    private void logStopping() {
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, String.format(STRINGS[1], config.name()));
        }
    }

    private void logDisposed() {
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, STRINGS[2]);
        }
    }

    private void logError(Throwable e) {
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, STRINGS[8], e);
        }
    }

    // Decodes a string literal kept in XOR-obfuscated form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
