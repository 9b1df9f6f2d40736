package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountByIdRequest;
import com.elrorio.inet.mft.AccountDeleteHandler;
import com.elrorio.inet.mft.AccountDeleteRequest;
import com.elrorio.inet.mft.AccountFetchHandler;
import com.elrorio.inet.mft.AccountListHandler;
import com.elrorio.inet.mft.AccountListRequest;
import com.elrorio.inet.mft.AccountLookupHandler;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountUpdateHandler;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.AccountsRequest;
import com.elrorio.inet.mft.AccountsRequestHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.GroupCountHandler;
import com.elrorio.inet.mft.GroupDeleteEvent;
import com.elrorio.inet.mft.GroupDeleteHandler;
import com.elrorio.inet.mft.GroupListHandler;
import com.elrorio.inet.mft.GroupMembersUpdateRequest;
import com.elrorio.inet.mft.GroupUpdateHandler;
import com.elrorio.inet.mft.GroupsRequest;
import com.elrorio.inet.mft.MembersUpdateHandler;
import com.elrorio.inet.mft.NameListHandler;
import com.elrorio.inet.mft.UsernamesRequest;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.GroupListEvent;
import com.elrorio.inet.mft.GroupUpdateEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.AbstractService;
import com.elrorio.util.ListUtils;
import com.elrorio.util.EventException;
import com.elrorio.util.Checks;
import com.elrorio.util.EventBus;

import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatastoreSubsystem extends AbstractService<EventBus> implements AccountLookupHandler, AccountListHandler,
        AccountsRequestHandler, GroupCountHandler, AccountUpdateHandler, AccountDeleteHandler, AccountFetchHandler,
        GroupListHandler, GroupUpdateHandler, GroupDeleteHandler, NameListHandler, MembersUpdateHandler,
        UserLoginEvent.Handler {

    private final JdbcAccountStore service;
    private final Logger logger;

    public static boolean enabled = false;
    private static final String[] messages;

    static {
        String[] masked = {"", "", "", "", "", "", "", "", ""};
        messages = new String[masked.length];
        for (int i = 0; i < masked.length; i++) {
            messages[i] = unmask(masked[i]);
        }
    }

    // Messages are kept masked and unmasked with a rolling XOR when the class loads.
    private static String unmask(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DatastoreSubsystem(JdbcAccountStore service) {
        Checks.checkNotNull(service);
        this.service = service;
        logger = Logger.getLogger(messages[6]);
        logInitialized();
    }

    @Override
    public void handleAccountLookup(AccountLookupRequest request, EventBus context) throws EventException {
        try {
            request.setAccount(service.getAccount(request.getName()));
        } catch(DatastoreLookupException ignore) {

        } catch(Throwable t) {
            throw new EventException(request, t);
        }
    }

    @Override
    public void handleAccountList(AccountListRequest request, EventBus context) throws EventException {
        try {
            request.setResult(service.countAccounts());
        } catch(Throwable t) {
            throw new EventException(request, t);
        }
    }

    @Override
	public void handleAccountsRequest(AccountsRequest request, EventBus context) throws EventException {

        try {
            Collection accounts = service.listAccounts();
            request.setAccounts((Account[]) accounts.toArray(new Account[accounts.size()]));
        } catch(Throwable t) {
            throw new EventException(request, t);
        }
	}
    
	@Override
	public void handleGroupCount(GroupsRequest request, EventBus context) throws EventException {

		try {
            request.setResult(service.listAccountInfos());
        } catch(Throwable t) {
            throw new EventException(request, t);
        }
	}
    
    @Override
    public void handleAccountUpdate(AccountUpdateRequest request, EventBus context) throws EventException {

        try {
            Account account = request.getAccount();
            Account previous = service.saveAccount(request.getAccount());
            new AccountUpdatedEvent(config, account, previous).fire();
        } catch(Throwable t) {
            logError(t);
            throw new EventException(request, messages[2] + request.getAccount());
        }
    }

    @Override
    public void handleAccountDelete(AccountDeleteRequest request, EventBus context) throws EventException {

        try {
            Account account = service.removeAccount(request.getName());
            if (account != null) {
                new AccountDeletedEvent(config, account).fire();
            }
        } catch(Throwable t) {
            logError(t);
            throw new EventException(request, messages[5] + request.getName());
        }
    }

    @Override
    public void handleAccountFetch(AccountByIdRequest request, EventBus context) throws EventException {

        if (request.getId() == null) {
            return;
        }

        try {
            request.setGroup(service.getGroup(request.getId()));
        } catch(DatastoreLookupException ignored) {

        } catch(Throwable t) {
            throw new EventException(request, t);
        }
    }

    @Override
    public void handleGroupList(GroupListEvent event) {

        try {
            List groups = service.listGroups();
            event.setGroups((Group[]) groups.toArray(new Group[groups.size()]));
        } catch(Throwable t) {
            logError(t);
        }
    }

    @Override
    public void handleGroupUpdate(GroupUpdateEvent event) {

        try {
            Group group = event.getGroup();
            service.saveGroup(group);
            new GroupUpdatedEvent(config, group).fire();
            event.setHandled();
        } catch(Throwable t) {
            logError(t);
        } finally {
            event.setHandled();
        }
    }

    @Override
    public void handleGroupDelete(GroupDeleteEvent event) {

        try {
            Group group = service.removeGroup(event.getName());
            if (group != null) {
                new GroupDeletedEvent(config, group).fire();
            }
            event.setHandled();
        } catch(Throwable t) {
            logError(t);
        } finally {
            event.setHandled();
        }
    }

    @Override
    public void handleNameList(UsernamesRequest request, EventBus context) throws EventException {

        try {
            List logins = service.getAccountLoginsInGroup(request.getName());
            request.setUsernames((String[]) logins.toArray(new String[logins.size()]));
        } catch(Throwable t) {
            throw new EventException(request, t);
        }
    }

    @Override
    public void handleMembersUpdate(GroupMembersUpdateRequest request, EventBus context) throws EventException {

        try {
            List members = ListUtils.toList(request.members);
            service.setGroupMembers(request.groupName, members);
        } catch(Throwable t) {
            throw new EventException(request, t);
        }
    }

    @Override
    public void handle(UserLoginEvent event) {
        if (!event.isSuccess()) {
            return;
        }
        try {
            service.recordLogin(event.getUsername());
        } catch(Throwable t) {
            logError(t);
        }
    }

    public void refresh() throws Exception {
        service.close();
    }

    @Override
	public String toString() {
        return messages[1] + service + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        registerHandlers();
    }

    @Override
    protected void actualStop() {
        unregisterHandlers();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void registerHandlers() {
        config.addHandler(this, AccountLookupRequest.class);
        config.addHandler(this, AccountListRequest.class);
        config.addHandler(this, AccountsRequest.class);
        config.addHandler(this, GroupsRequest.class);
        config.addHandler(this, AccountUpdateRequest.class);
        config.addHandler(this, AccountDeleteRequest.class);
        config.addHandler(this, AccountByIdRequest.class);
        config.addListener(GroupListEvent.class, this);
        config.addListener(GroupUpdateEvent.class, this);
        config.addListener(GroupDeleteEvent.class, this);
        config.addHandler(this, UsernamesRequest.class);
        config.addHandler(this, GroupMembersUpdateRequest.class);
        config.addListener(UserLoginEvent.class, this);
    }

    protected void unregisterHandlers() {
        config.removeHandler(this, AccountLookupRequest.class);
        config.removeHandler(this, AccountListRequest.class);
        config.removeHandler(this, AccountsRequest.class);
        config.removeHandler(this, GroupsRequest.class);
        config.removeHandler(this, AccountUpdateRequest.class);
        config.removeHandler(this, AccountDeleteRequest.class);
        config.removeHandler(this, AccountByIdRequest.class);
        config.removeListener(GroupListEvent.class, this);
        config.removeListener(GroupUpdateEvent.class, this);
        config.removeListener(GroupDeleteEvent.class, this);
        config.removeHandler(this, UsernamesRequest.class);
        config.removeHandler(this, GroupMembersUpdateRequest.class);
        config.removeListener(UserLoginEvent.class, this);
    }

    private void logInitialized() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, messages[4]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[0], config.getName()));
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[7], config.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[8], t);
        }
    }
}
