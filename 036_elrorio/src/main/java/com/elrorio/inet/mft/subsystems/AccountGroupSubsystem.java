package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountByIdRequest;
import com.elrorio.inet.mft.AccountByIdRequestHandler;
import com.elrorio.inet.mft.AccountDeleteRequest;
import com.elrorio.inet.mft.AccountDeleteRequestHandler;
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

/**
 * Encapsulates crud operations for users and groups.
 */
public class AccountGroupSubsystem extends AbstractService<EventBus> implements AccountLookupRequestHandler, AccountListRequestHandler, AccountsRequestHandler, GroupsRequestHandler, AccountUpdateRequestHandler, AccountDeleteRequestHandler, AccountByIdRequestHandler, GroupListEventHandler, GroupUpdateEventHandler, GroupDeleteEventHandler, UsernamesRequestHandler, GroupMembersUpdateRequestHandler, UserLoginEvent.Handler {

    private final AccountStore manager;
    private final Logger logger;

    /**
     * Constructor.
     *
     * @param manager user/group store
     */
    public AccountGroupSubsystem(AccountStore manager) {
        Preconditions.checkNotNull(manager);
        this.manager = manager;
        logger = Logger.getLogger(AccountGroupSubsystem.strings[3]);
        logConstructed();
    }

    @Override
    public void handle(AccountLookupRequest request, EventBus bus) throws EventException {
        try {
            request.setAccount(manager.getAccount(request.getUsername()));
        } catch (UsernameComparator e) {
            // the account stays unset
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handle(AccountListRequest request, EventBus bus) throws EventException {
        try {
            request.setResult(manager.getAccountCount());
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handle(AccountsRequest request, EventBus bus) throws EventException {
        try {
            Collection accounts = manager.getAccounts();
            request.setResult((Account[]) accounts.toArray(new Account[accounts.size()]));
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handle(GroupsRequest request, EventBus bus) throws EventException {
        try {
            request.setResult(manager.getAccountInfos());
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handle(AccountUpdateRequest request, EventBus bus) throws EventException {
        try {
            Account old = request.getAccount();
            Account current = manager.putAccount(request.getAccount());
            new AccountUpdatedEvent(config, old, current).fire();
        } catch (Throwable e) {
            logError(e);
            throw new EventException(request, strings[8] + request.getAccount());
        }
    }

    @Override
    public void handle(AccountDeleteRequest request, EventBus bus) throws EventException {
        try {
            Account account = manager.removeAccount(request.getUsername());
            if (account != null) {
                new AccountDeletedEvent(config, account).fire();
            }
        } catch (Throwable e) {
            logError(e);
            throw new EventException(request, strings[7] + request.getUsername());
        }
    }

    @Override
    public void handle(AccountByIdRequest request, EventBus bus) throws EventException {
        if (request.getId() == null) {
            return;
        }
        try {
            request.setResult(manager.getGroup(request.getId()));
        } catch (UsernameComparator e) {
            // the result stays unset
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handle(GroupListEvent e) {
        try {
            Collection groups = manager.getGroups();
            e.setResult((Group[]) groups.toArray(new Group[groups.size()]));
        } catch (Throwable ex) {
            logError(ex);
        }
    }

    @Override
    public void handle(GroupUpdateEvent e) {
        try {
            Group group = e.getGroup();
            manager.putGroup(group);
            new GroupUpdatedEvent(config, group).fire();
            e.setHandled();
        } catch (Throwable ex) {
            logError(ex);
        } finally {
            e.setHandled();
        }
    }

    @Override
    public void handle(GroupDeleteEvent e) {
        try {
            Group group = manager.removeGroup(e.getName());
            if (group != null) {
                new GroupDeletedEvent(config, group).fire();
            }
            e.setHandled();
        } catch (Throwable ex) {
            logError(ex);
        } finally {
            e.setHandled();
        }
    }

    @Override
    public void handle(UsernamesRequest request, EventBus bus) throws EventException {
        try {
            List members = manager.getMembersOfGroup(request.getGroupName());
            request.setResult((String[]) members.toArray(new String[members.size()]));
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handle(GroupMembersUpdateRequest request, EventBus bus) throws EventException {
        try {
            List members = ListUtils.toList(request.members);

            manager.setGroupMembers(request.groupName, members);
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handle(UserLoginEvent e) {
        if (!e.isSuccess()) {
            return;
        }
        try {
            manager.updateLastLogin(e.getUsername());
        } catch (Throwable ex) {
            logError(ex);
        }
    }

    @Override
    public String toString() {
        return strings[0] + manager + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        manager.load();
        logStart();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void registerListeners() {
        ((EventBus) config).subscribe(this, AccountLookupRequest.class);
        ((EventBus) config).subscribe(this, AccountListRequest.class);
        ((EventBus) config).subscribe(this, AccountsRequest.class);
        ((EventBus) config).subscribe(this, GroupsRequest.class);
        ((EventBus) config).subscribe(this, AccountUpdateRequest.class);
        ((EventBus) config).subscribe(this, AccountDeleteRequest.class);
        ((EventBus) config).subscribe(this, AccountByIdRequest.class);

        config.addListener(GroupListEvent.class, this);
        config.addListener(GroupUpdateEvent.class, this);
        config.addListener(GroupDeleteEvent.class, this);

        ((EventBus) config).subscribe(this, UsernamesRequest.class);
        ((EventBus) config).subscribe(this, GroupMembersUpdateRequest.class);

        config.addListener(UserLoginEvent.class, this);
    }

    protected void unregisterListeners() {
        ((EventBus) config).unsubscribe(this, AccountLookupRequest.class);
        ((EventBus) config).unsubscribe(this, AccountListRequest.class);
        ((EventBus) config).unsubscribe(this, AccountsRequest.class);
        ((EventBus) config).unsubscribe(this, GroupsRequest.class);
        ((EventBus) config).unsubscribe(this, AccountUpdateRequest.class);
        ((EventBus) config).unsubscribe(this, AccountDeleteRequest.class);
        ((EventBus) config).unsubscribe(this, AccountByIdRequest.class);

        config.removeListener(GroupListEvent.class, this);
        config.removeListener(GroupUpdateEvent.class, this);
        config.removeListener(GroupDeleteEvent.class, this);

        ((EventBus) config).unsubscribe(this, UsernamesRequest.class);
        ((EventBus) config).unsubscribe(this, GroupMembersUpdateRequest.class);

        config.removeListener(UserLoginEvent.class, this);
    }

    //logging
    private void logConstructed() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[5]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[1], config.getName()));
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[6], config.getName()));
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[4], e);
        }
    }

    private static final String[] strings = new String[]{"XM7bc5f9lkFT7A8EK8/G/KfGdVlEREky", "kNXqs/YC3+sLQXWhBjW8Vx5j27WmN/75K+ntvg7U3HAZlCP1", "ng+79P6qkEUZSkigB8Po1mxvQ0RdhT7ggeJP0LbdXDE/iwb3nGYhEld+eznDYyS3", "p4rZJQaeLHBuT0m8vlQiJI7QIaRNw1uWXKEg7U1q2ZM=", "11MXwIH+8hKlb/OiYLXBbh7SGGT5irzivtVaajGNu5OoT9zKWoQdkhlHR2ULU30m", "p8bN+15+XXYqyfwxBGg8C9Q597Y4Rquy", "dh6HfanPfbg+eG49Dl6i/h2c3KhPfFDXKjT0CRmkbRE=", "IvunU6MxUh5UDLIIk7sEtg==", "makeJWd4mIzun3s5hADSuA=="};
}
