package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.AccountEvent;
import com.elrorio.inet.filetransfer.AccountEventHandler;
import com.elrorio.inet.filetransfer.AccountRequest;
import com.elrorio.inet.filetransfer.AccountRequestHandler;
import com.elrorio.inet.filetransfer.AccountsEvent;
import com.elrorio.inet.filetransfer.CountEvent;
import com.elrorio.inet.filetransfer.EventTypeHandler;
import com.elrorio.inet.filetransfer.GroupEvent;
import com.elrorio.inet.filetransfer.GroupNameEvent;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.filetransfer.GroupRequestHandler;
import com.elrorio.inet.filetransfer.GroupsEvent;
import com.elrorio.inet.filetransfer.ListingEventHandler;
import com.elrorio.inet.filetransfer.MessageEventHandler;
import com.elrorio.inet.filetransfer.PropertyEventHandler;
import com.elrorio.inet.filetransfer.StatusEventHandler;
import com.elrorio.inet.filetransfer.StringEvent;
import com.elrorio.inet.filetransfer.StringEventHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountPersistenceDelegate;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupPersistenceDelegate;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.DBTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.xml.EnumPersistenceDelegate;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.service.AbstractService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class DbAccountGroupService
    extends AbstractService<EventContext>
    implements AccountRequestHandler,
               StatusEventHandler,
               PropertyEventHandler,
               AccountEventHandler,
               StringEventHandler,
               GroupRequestHandler,
               EventTypeHandler,
               ListingEventHandler,
               MessageEventHandler,
               UserLoginEvent.Handler {

    private static final String accountSelectSql;
    private static final String selectIdSql;
    private static final String accountListSql;
    private static final String accountUpsertSql;
    private static final String accountDeleteSql;
    private static final String groupSelectSql;
    private static final String groupListSql;
    private static final String groupInsertSql;
    private static final String groupUpdateSql;
    private static final String groupDeleteSql;
    private static final String[] strings;

    static {
        String[] decoded = new String[16];
        accountSelectSql = decode(encodeChars(""));
        groupInsertSql = decode(encodeChars(""));
        selectIdSql = decode(encodeChars(""));
        groupSelectSql = decode(encodeChars(""));
        accountListSql = decode(encodeChars(""));
        accountDeleteSql = decode(encodeChars(""));
        groupDeleteSql = decode(encodeChars(""));
        groupUpdateSql = decode(encodeChars(""));
        groupListSql = decode(encodeChars(""));
        accountUpsertSql = decode(encodeChars(""));
        decoded[0] = decode(encodeChars(""));
        decoded[1] = decode(encodeChars(""));
        decoded[2] = decode(encodeChars(""));
        decoded[3] = decode(encodeChars(""));
        decoded[4] = decode(encodeChars(""));
        decoded[5] = decode(encodeChars(""));
        decoded[6] = decode(encodeChars(""));
        decoded[7] = decode(encodeChars(""));
        decoded[8] = decode(encodeChars(""));
        decoded[9] = decode(encodeChars(""));
        decoded[10] = decode(encodeChars(""));
        decoded[11] = decode(encodeChars(""));
        decoded[12] = decode(encodeChars(""));
        decoded[13] = decode(encodeChars(""));
        decoded[14] = decode(encodeChars(""));
        decoded[15] = decode(encodeChars(""));
        strings = decoded;
        XMLDataWriter.registerDelegate(Account.class, new AccountPersistenceDelegate());
        XMLDataWriter.registerDelegate(Group.class, new GroupPersistenceDelegate());
        XMLDataWriter.registerDelegate(DataLossPrevention.Access.class, new EnumPersistenceDelegate());
    }

    private final DataSource dataSource;
    private final Logger logger;

    public DbAccountGroupService(DataSource dataSource) {
        Assert.notNull(dataSource);

        this.dataSource = dataSource;
        this.logger = Logger.getLogger(strings[3]);
        logInitialized();
    }

    @Override
    public synchronized boolean onAccountRequest(AccountRequest request,
                                                 EventContext eCtx) throws Request.RequestException {
        Connection connection = null;
        try {
            connection = openConnection();
            Account account = findAccount(request.getName(), connection);
            if(account != null) {
                request.setAccount(account);
            }
            return true;
        } catch(Throwable throwable) {
            logError(throwable);
            throw new Request.RequestException(request, strings[1]);
        } finally {
            DBTools.close(connection);
        }
    }

    @Override
    public synchronized void onStatus(CountEvent statusEvent) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(selectIdSql);
            resultSet = statement.executeQuery();
            resultSet.next();
            statusEvent.setCount(resultSet.getInt(1));
        } catch(Throwable throwable) {
            logError(throwable);
        } finally {
            DBTools.close(resultSet, statement, connection);
        }
    }

    @Override
    public synchronized void handlePropertyUpdate(AccountsEvent accountsEvent) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(accountListSql);
            resultSet = statement.executeQuery();
            List<Account> accounts = CollectionTools.newLinkedList();
            while(resultSet.next()) {
                addAccountFromRow(resultSet, accounts);
            }
            accountsEvent.setAccounts(accounts.toArray(new Account[accounts.size()]));
        } catch(Throwable throwable) {
            logError(throwable);
        } finally {
            DBTools.close(resultSet, statement, connection);
        }
    }

    @Override
    public synchronized void onAccountUpdate(AccountEvent accountEvent) {
        Connection connection = null;
        try {
            connection = openConnection();
            connection.setAutoCommit(false);
            Account newAccount = accountEvent.getAccount();
            Account before = findAccount(newAccount.getLogin(), connection);
            saveAccount(newAccount, connection);
            connection.commit();
            accountEvent.setHandled();
            new AccountUpdatedEvent(context, newAccount, before).fire();
        } catch(Throwable throwable) {
            rollbackAndLog(connection, throwable);
        } finally {
            DBTools.close(connection);
        }
    }

    @Override
    public synchronized void onAccountDelete(StringEvent stringEvent) {
        Connection connection = null;
        try {
            connection = openConnection();
            connection.setAutoCommit(false);
            Account deleted = findAccount(stringEvent.getName(), connection);
            if(deleted != null) {
                deleteAccount(stringEvent.getName(), connection);
            }
            connection.commit();
            stringEvent.setHandled();
            new AccountDeletedEvent(context, deleted).fire();
        } catch(Throwable throwable) {
            rollbackAndLog(connection, throwable);
        } finally {
            DBTools.close(connection);
        }
    }

    @Override
    public synchronized boolean onGroupRequest(GroupRequest request, EventContext eCtx) throws Request.RequestException {
        if(request.getName() == null) {
            return true;
        }
        Connection connection = null;
        try {
            connection = openConnection();
            Group group = findGroup(request.getName(), connection);
            if(group != null) {
                request.setGroup(group);
            }
            return true;
        } catch(Throwable throwable) {
            logError(throwable);
            throw new Request.RequestException(request, strings[1]);
        } finally {
            DBTools.close(connection);
        }
    }

    @Override
    public synchronized void handleEvent(GroupsEvent groupsEvent) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(groupListSql);
            resultSet = statement.executeQuery();
            List<Group> groups = CollectionTools.newLinkedList();
            while(resultSet.next()) {
                addGroupFromRow(resultSet, groups);
            }
            groupsEvent.setGroups(groups.toArray(new Group[groups.size()]));
        } catch(Throwable throwable) {
            logError(throwable);
        } finally {
            DBTools.close(resultSet, statement, connection);
        }
    }

    @Override
    public synchronized void onGroupUpdate(GroupEvent groupEvent) {
        Group group = groupEvent.getGroup();
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = openConnection();
            connection.setAutoCommit(false);
            if(findGroup(group.getName(), connection) != null) {
                statement = connection.prepareStatement(groupUpdateSql);
                InputStream serializedGroup = serializeGroup(group);
                statement.setBinaryStream(1, serializedGroup, serializedGroup.available());
                statement.setString(2, group.getName());
                statement.executeUpdate();
            } else {
                statement = connection.prepareStatement(groupInsertSql);
                statement.setString(1, group.getName());
                InputStream serializedGroup = serializeGroup(group);
                statement.setBinaryStream(2, serializedGroup, serializedGroup.available());
                statement.executeUpdate();
            }
            connection.commit();
            groupEvent.setHandled();
            new GroupUpdatedEvent(context, group).fire();
        } catch(Throwable throwable) {
            rollbackAndLog(connection, throwable);
        } finally {
            DBTools.close(null, statement, connection);
        }
    }

    @Override
    public synchronized void onGroupDelete(GroupNameEvent stringEvent) {
        Connection connection = null;
        try {
            connection = openConnection();
            connection.setAutoCommit(false);
            Group deleted = findGroup(stringEvent.getValue(), connection);
            if(deleted != null) {
                deleteGroup(stringEvent.getValue(), connection);
            }
            connection.commit();
            stringEvent.setHandled();
            new GroupDeletedEvent(context, deleted).fire();
        } catch(Throwable throwable) {
            rollbackAndLog(connection, throwable);
        } finally {
            DBTools.close(connection);
        }
    }

    @Override
    public synchronized void handle(UserLoginEvent userLoginEvent) {
        if(!userLoginEvent.isSuccess()) {
            return;
        }
        Connection connection = null;
        try {
            connection = openConnection();
            connection.setAutoCommit(false);
            Account account = findAccount(userLoginEvent.getUsername(), connection);
            if(account == null) {
                return;
            }
            account.setLastLoginDate(new Date());
            saveAccount(account, connection);
            connection.commit();
        } catch(Throwable throwable) {
            logError(throwable);
        } finally {
            DBTools.close(connection);
        }
    }

    public void ping() throws Exception {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(selectIdSql);
            resultSet = statement.executeQuery();
            resultSet.next();
        } finally {
            DBTools.close(resultSet, statement, connection);
        }
    }

    @Override
    public String toString() {
        return strings[10] + dataSource + '}';
    }


    @Override
    protected void actualStart() throws Exception {
        logStart();
        registerHandlers();
    }

    @Override
    protected void actualStop() {
        unregisterHandlers();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void registerHandlers() {
        context.attach(this, AccountRequest.class);
        context.bind(CountEvent.class, this);
        context.bind(AccountsEvent.class, this);
        context.bind(AccountEvent.class, this);
        context.bind(StringEvent.class, this);
        context.attach(this, GroupRequest.class);
        context.bind(GroupsEvent.class, this);
        context.bind(GroupEvent.class, this);
        context.bind(GroupNameEvent.class, this);
        context.bind(UserLoginEvent.class, this);
    }

    protected void unregisterHandlers() {
        context.detach(this, AccountRequest.class);
        context.unbind(CountEvent.class, this);
        context.unbind(AccountsEvent.class, this);
        context.unbind(AccountEvent.class, this);
        context.unbind(StringEvent.class, this);
        context.detach(this, GroupRequest.class);
        context.unbind(GroupsEvent.class, this);
        context.unbind(GroupEvent.class, this);
        context.unbind(GroupNameEvent.class, this);
        context.unbind(UserLoginEvent.class, this);
    }


    private Connection openConnection() throws SQLException {
        synchronized(dataSource) {
            try {
                return dataSource.getConnection();
            } catch(SQLException exception) {
                logException(exception);
                return dataSource.getConnection();
            }
        }
    }

    private Account findAccount(String login, Connection connection) throws SQLException, IOException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(accountSelectSql);
            statement.setString(1, login);
            resultSet = statement.executeQuery();
            resultSet.next();
            return resultSet.getRow() != 0 ?
                   readAccount(resultSet.getBinaryStream(strings[2])) :
                   null;
        } finally {
            DBTools.close(resultSet, statement, null);
        }
    }

    private Group findGroup(String name, Connection connection) throws SQLException, IOException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(groupSelectSql);
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            resultSet.next();
            return resultSet.getRow() != 0 ?
                   readGroup(resultSet.getBinaryStream(strings[2])) :
                   null;
        } finally {
            DBTools.close(resultSet, statement, null);
        }
    }

    @SuppressWarnings({"unchecked"})
    private Account readAccount(final InputStream stream) throws IOException {
        return (Account) new XMLDataReader().read(stream);
    }

    @SuppressWarnings({"unchecked"})
    private InputStream serializeAccount(final Account account) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        new XMLDataWriter().write(account, buf);
        return new ByteArrayInputStream(buf.toByteArray());
    }

    @SuppressWarnings({"unchecked"})
    private Group readGroup(final InputStream stream) throws IOException {
        return (Group) new XMLDataReader().read(stream);
    }

    @SuppressWarnings({"unchecked"})
    private InputStream serializeGroup(final Group group) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        new XMLDataWriter().write(group, buf);
        return new ByteArrayInputStream(buf.toByteArray());
    }

    private void deleteAccount(String name, Connection connection) throws SQLException {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(accountDeleteSql);
            statement.setString(1, name);
            statement.executeUpdate();
        } finally {
            DBTools.close(statement);
        }
    }

    private void saveAccount(Account account, Connection connection) throws IOException, SQLException {
        PreparedStatement statement = null;
        try {
            deleteAccount(account.getLogin(), connection);// ensure this account does not exists
            statement = connection.prepareStatement(accountUpsertSql);
            statement.setString(1, account.getLogin());
            InputStream data = serializeAccount(account);
            statement.setBinaryStream(2, data, data.available());
            statement.executeUpdate();
        } finally {
            DBTools.close(statement);
        }
    }

    private void deleteGroup(String name, Connection connection) throws SQLException, IOException {
        removeGroupMembership(name, connection);
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(groupDeleteSql);
            statement.setString(1, name);
            statement.executeUpdate();
        } finally {
            DBTools.close(statement);
        }
    }


    private void removeGroupMembership(String name, Connection connection) throws SQLException, IOException {
        AccountsEvent event = new AccountsEvent(context);
        handlePropertyUpdate(event);
        for(Account account : event.getAccounts()) {
            if(account.isMemberOfGroup(name)) {
                account.removeGroup(name);
                saveAccount(account, connection);
            }
        }
    }

    private void addAccountFromRow(ResultSet resultSet, List<Account> accounts) throws IOException, SQLException {
        try {
            accounts.add(readAccount(resultSet.getBinaryStream(strings[2])));
        } catch(Exception ignore) {
            logAccountReadFailure(resultSet, ignore);
        }
    }

    private void addGroupFromRow(ResultSet resultSet, List<Group> groups) throws IOException, SQLException {
        try {
            groups.add(readGroup(resultSet.getBinaryStream(strings[2])));
        } catch(Exception ignore) {
            logGroupReadFailure(resultSet, ignore);
        }
    }

    private void rollbackAndLog(Connection connection, Throwable throwable) {
        DBTools.rollback(connection);
        logError(throwable);
    }


    private void logInitialized() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[5]);
        }
    }

    private void logStart() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[12], context.getName()));
        }
        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStop() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[4], context.getName()));
        }
    }

    private void logDispose() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[11]);
        }
    }

    private void logAccountReadFailure(ResultSet resultSet, Throwable ignore) {
        if(!logger.isLoggable(Level.WARNING)) {
            return;
        }
        try {
            String login = resultSet.getString(strings[8]);
            logger.log(Level.WARNING, String.format(strings[7], login), ignore);
        } catch(Exception ex) {
            logger.log(Level.WARNING, strings[9], ignore);
        }
    }

    private void logGroupReadFailure(ResultSet resultSet, Throwable ignore) {
        if(!logger.isLoggable(Level.WARNING)) {
            return;
        }
        try {
            String groupName = resultSet.getString(strings[13]);
            logger.log(Level.WARNING, String.format(strings[14], groupName), ignore);
        } catch(Exception ex) {
            logger.log(Level.WARNING, strings[15], ignore);
        }
    }

    private void logError(Throwable throwable) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], throwable);
        }
    }

    private void logException(Exception exception) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6], exception);
        }
    }

    // first step of decoding an embedded string
    private static char[] encodeChars(String value) {
        char[] array = value.toCharArray();
        if(array.length < 2) {
            array[0] ^= 125;
        }
        return array;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] array) {
        for(int i = 0; i < array.length; i++) {
            array[i] ^= i % 5 == 0 ? 115 :
                        i % 5 == 1 ? 102 :
                        i % 5 == 2 ? 62 :
                        i % 5 == 3 ? 2 :
                        125;
        }
        return new String(array).intern();
    }
}
