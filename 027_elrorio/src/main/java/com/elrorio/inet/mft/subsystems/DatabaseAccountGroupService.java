package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountRequestListener;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.AccountUpdateRequestHandler;
import com.elrorio.inet.mft.AccountsEvent;
import com.elrorio.inet.mft.AccountsEventHandler;
import com.elrorio.inet.mft.ConnectionEventHandler;
import com.elrorio.inet.mft.GroupEvent;
import com.elrorio.inet.mft.GroupListListener;
import com.elrorio.inet.mft.GroupLookupRequest;
import com.elrorio.inet.mft.GroupUpdateListener;
import com.elrorio.inet.mft.GroupsEvent;
import com.elrorio.inet.mft.IntEvent;
import com.elrorio.inet.mft.IntEventHandler;
import com.elrorio.inet.mft.LabelEvent;
import com.elrorio.inet.mft.LabelEventHandler;
import com.elrorio.inet.mft.NamedEvent;
import com.elrorio.inet.mft.ServiceEventHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DescriptorPersistenceDelegate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupDelegate;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.DBTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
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

public class DatabaseAccountGroupService
    extends AbstractService<EventContext>
    implements
        AccountRequestListener,
        IntEventHandler,
        AccountsEventHandler,
        AccountUpdateRequestHandler,
        ConnectionEventHandler,
        GroupListListener,
        GroupUpdateListener,
        LabelEventHandler,
        ServiceEventHandler,
        UserLoginEvent.Handler {

    private static final String selectAccountSql;
    private static final String countAccountsSql;
    private static final String selectAllAccountsSql;
    private static final String saveAccountSql;
    private static final String deleteAccountSql;
    private static final String selectGroupSql;
    private static final String selectAllGroupsSql;
    private static final String insertGroupSql;
    private static final String updateGroupSql;
    private static final String deleteGroupSql;
    private static final String[] messages;
    
    private final DataSource dataSource;
    private final Logger logger;

    public DatabaseAccountGroupService(DataSource dataSource) {
        Assert.notNull(dataSource);
        this.dataSource = dataSource;
        logger = Logger.getLogger(messages[6]);
        logCreated();
    }

    public synchronized boolean fillAccountRequest(AccountLookupRequest accountLookupRequest, EventContext eventContext) throws Request.RequestException {
        Connection connection = null;
        boolean result = true;
        try {
            connection = getConnection();
            Account account = findAccount(accountLookupRequest.getUsername(), connection);
            if (account != null) {
                accountLookupRequest.setAccount(account);
            }
        } catch (Throwable e) {
            logError(e);
            throw new Request.RequestException(accountLookupRequest, messages[0]);
        } finally {
            DBTools.close(connection);
        }
        return result;
    }

    public synchronized void countAccounts(IntEvent event) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(countAccountsSql);
            resultSet = statement.executeQuery();
            resultSet.next();
            int rows = resultSet.getInt(1);
            event.setValue(rows);
        } catch (Throwable t) {
            logError(t);
        } finally {
            DBTools.close(resultSet, statement, connection);
        }
    }

    public synchronized void listAccounts(AccountsEvent event) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(selectAllAccountsSql);
            resultSet = statement.executeQuery();
            List<Account> accounts = CollectionTools.newLinkedList();
            while (resultSet.next()) {
                Account ac = readAccount(resultSet.getBinaryStream(messages[3]));
                accounts.add(ac);
            }
            event.setAccounts(accounts.toArray(new Account[accounts.size()]));
        } catch (Throwable t) {
            logError(t);
        } finally {
            DBTools.close(resultSet, statement, connection);
        }
    }

    public synchronized void updateAccount(AccountUpdateRequest request) {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            saveAccount(request.getAccount(), connection);
            connection.commit();
            request.setHandled();
            new AccountUpdatedEvent(context, request.getAccount()).fire();
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized void deleteAccount(NamedEvent namedEvent) {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            Account a = findAccount(namedEvent.getName(), connection);
            if (a != null) {
                deleteAccountRow(namedEvent.getName(), connection);
            }
            connection.commit();
            namedEvent.setHandled();
            new AccountDeletedEvent(context, a).fire();
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized boolean fillGroupRequest(GroupLookupRequest request, EventContext eventContext) throws Request.RequestException {
        if (request.getGroupName() == null) {
            return true;
        }
        Connection connection = null;
        boolean result = true;
        try {
            connection = getConnection();
            Group group = findGroup(request.getGroupName(), connection);
            if (group != null) {
                request.setGroup(group);
            }
        } catch (Throwable e) {
            logError(e);
            throw new Request.RequestException(request, messages[0]);
        } finally {
            DBTools.close(connection);
        }
        return result;
    }

    public synchronized void listGroups(GroupsEvent groupsEvent) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(selectAllGroupsSql);
            resultSet = statement.executeQuery();
            List<Group> groups = CollectionTools.newLinkedList();
            while (resultSet.next()) {
                Group g = readGroup(resultSet.getBinaryStream(messages[3]));
                groups.add(g);
            }
            groupsEvent.setGroups(groups.toArray(new Group[groups.size()]));
        } catch (Throwable t) {
            logError(t);
        } finally {
            DBTools.close(resultSet, statement, connection);
        }
    }

    public synchronized void updateGroup(GroupEvent event) {
        Group g = event.getGroup();
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            Group found = findGroup(g.getName(), connection);
            if (found != null) {
                statement = connection.prepareStatement(updateGroupSql);
                InputStream inputStream = serializeGroup(g);
                statement.setBinaryStream(1, inputStream, inputStream.available());
                statement.setString(2, g.getName());
                statement.executeUpdate();
            } else {
                statement = connection.prepareStatement(insertGroupSql);
                statement.setString(1, g.getName());
                InputStream inputStream = serializeGroup(g);
                statement.setBinaryStream(2, inputStream, inputStream.available());
                statement.executeUpdate();
            }
            connection.commit();
            event.setHandled();
            new GroupUpdatedEvent(context, g).fire();
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(null, statement, connection);
        }
    }

    public synchronized void handleSubsystemEvent(LabelEvent labelEvent) {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            Group group = findGroup(labelEvent.getLabel(), connection);
            if (group != null) {
                deleteGroupRow(labelEvent.getLabel(), connection);
            }
            connection.commit();
            labelEvent.setHandled();
            new GroupDeletedEvent(context, group).fire();
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized void handle(UserLoginEvent userLoginEvent) {
        Connection connection = null;
        try {
            connection = getConnection();
            Account account = findAccount(userLoginEvent.getUsername(), connection);
            if (account == null) {
                return;
            }
            account.setLastLoginDate(new Date());
            saveAccount(account, connection);
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(connection);
        }
    }

    public void checkConnection() throws Exception {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(countAccountsSql);
            resultSet = statement.executeQuery();
            resultSet.next();
        } finally {
            DBTools.close(resultSet, statement, connection);
        }
    }

    @Override
    public String toString() {
        return messages[7] + dataSource + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        bindEvents();
    }

    @Override
    protected void actualStop() {
        unbindEvents();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void bindEvents() {
        context.attach(this, AccountLookupRequest.class);
        context.bind(IntEvent.class, this);
        context.bind(AccountsEvent.class, this);
        context.bind(AccountUpdateRequest.class, this);
        context.bind(NamedEvent.class, this);
        context.attach(this, GroupLookupRequest.class);
        context.bind(GroupsEvent.class, this);
        context.bind(GroupEvent.class, this);
        context.bind(LabelEvent.class, this);
        context.bind(UserLoginEvent.class, this);
    }

    protected void unbindEvents() {
        context.detach(this, AccountLookupRequest.class);
        context.unbind(IntEvent.class, this);
        context.unbind(AccountsEvent.class, this);
        context.unbind(AccountUpdateRequest.class, this);
        context.unbind(NamedEvent.class, this);
        context.detach(this, GroupLookupRequest.class);
        context.unbind(GroupsEvent.class, this);
        context.unbind(GroupEvent.class, this);
        context.unbind(LabelEvent.class, this);
        context.unbind(UserLoginEvent.class, this);
    }

    private Connection getConnection() throws SQLException {
        synchronized (dataSource) {
            Connection connection;
            try {
                connection = dataSource.getConnection();
            } catch (SQLException e) {
                logException(e);
                // one retry after a failed attempt
                connection = dataSource.getConnection();
            }
            return connection;
        }
    }

    private Account findAccount(String name, Connection connection) throws SQLException, IOException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(selectAccountSql);
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            resultSet.next();
            return resultSet.getRow() != 0 ? readAccount(resultSet.getBinaryStream(messages[3])) : null;
        } finally {
            DBTools.close(resultSet, statement, null);
        }
    }

    private Group findGroup(String name, Connection connection) throws SQLException, IOException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(selectGroupSql);
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            resultSet.next();
            return resultSet.getRow() != 0 ? readGroup(resultSet.getBinaryStream(messages[3])) : null;
        } finally {
            DBTools.close(resultSet, statement, null);
        }      
    }

    private Account readAccount(InputStream binaryStream) throws IOException {
        XMLDataReader<Account> xmlDataReader = new XMLDataReader<Account>();
        return xmlDataReader.read(binaryStream);
    }

    private InputStream serializeAccount(Account account) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        XMLDataWriter<Account> writer = new XMLDataWriter<Account>();
        writer.write(account, stream);
        return new ByteArrayInputStream(stream.toByteArray());
    }

    private Group readGroup(InputStream binaryStream) throws IOException {
        XMLDataReader<Group> xmlDataReader = new XMLDataReader<Group>();
        return xmlDataReader.read(binaryStream);
    }

    private InputStream serializeGroup(Group group) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        XMLDataWriter<Group> writer = new XMLDataWriter<Group>();
        writer.write(group, stream);
        return new ByteArrayInputStream(stream.toByteArray());
    }

    private void deleteAccountRow(String name, Connection connection) throws SQLException {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(deleteAccountSql);
            statement.setString(1, name);
            statement.executeUpdate();
        } finally {
            DBTools.close(statement);
        }       
    }

    private void saveAccount(Account account, Connection connection) throws IOException, SQLException {
        PreparedStatement statement = null;
        try {
            deleteAccountRow(account.getLogin(), connection);
            statement = connection.prepareStatement(saveAccountSql);
            statement.setString(1, account.getLogin());
            InputStream inputStream = serializeAccount(account);
            statement.setBinaryStream(2, inputStream, inputStream.available());
            statement.executeUpdate();
        } finally {
            DBTools.close(statement);
        }
    }

    private void deleteGroupRow(String name, Connection connection) throws SQLException, IOException {
        removeGroupFromAccounts(name, connection);
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(deleteGroupSql);
            statement.setString(1, name);
            statement.executeUpdate();
        } finally {
            DBTools.close(statement);
        }
    }

    private void removeGroupFromAccounts(String name, Connection connection) throws SQLException, IOException {
        AccountsEvent accountsEvent = new AccountsEvent(context);
        listAccounts(accountsEvent);
        for (Account a : accountsEvent.getAccounts()) {
            if (a.isMemberOfGroup(name)) {
                a.removeGroup(name);
                saveAccount(a, connection);
            }
        }
    }

    private void rollbackAndLog(Connection connection, Throwable e) {
        DBTools.rollback(connection);
        logError(e);
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[9]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[4], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[5], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[1]);
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], t);
        }
    }

    private void logException(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[8], e);
        }
    }

    static {
        String[] temp = new String[10];
        selectAllGroupsSql = decodeString(decodeChars(""));
        selectAllAccountsSql = decodeString(decodeChars(""));
        saveAccountSql = decodeString(decodeChars(""));
        selectAccountSql = decodeString(decodeChars(""));
        insertGroupSql = decodeString(decodeChars(""));
        selectGroupSql = decodeString(decodeChars(""));
        deleteAccountSql = decodeString(decodeChars(""));
        countAccountsSql = decodeString(decodeChars(""));
        deleteGroupSql = decodeString(decodeChars(""));
        updateGroupSql = decodeString(decodeChars(""));
        temp[0] = decodeString(decodeChars(""));
        temp[1] = decodeString(decodeChars(""));
        temp[2] = decodeString(decodeChars(""));
        temp[3] = decodeString(decodeChars(""));
        temp[4] = decodeString(decodeChars(""));
        temp[5] = decodeString(decodeChars(""));
        temp[6] = decodeString(decodeChars(""));
        temp[7] = decodeString(decodeChars(""));
        temp[8] = decodeString(decodeChars(""));
        temp[9] = decodeString(decodeChars(""));
        messages = temp;
        XMLDataWriter.registerDelegate(Account.class, new DescriptorPersistenceDelegate());
        XMLDataWriter.registerDelegate(Group.class, new GroupDelegate());
    }

    private static String decodeString(char[] inputChars) {
        for (int i = 0; i < inputChars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                	k = 57;
                	break;
                case 1:
                	k = 10;
                	break;
                case 2:
                	k = 89;
                	break;
                case 3:
                	k = 119;
                	break;
                default:
                	k = 63;
                	break;
            }
            inputChars[i] = (char) (inputChars[i] ^ k);
        }
        return new String(inputChars).intern();
    }
    
    private static char[] decodeChars(String inputString) {
        char[] inputChars = inputString.toCharArray();
        if (inputChars.length < 2)
        	inputChars[0] ^= 0x3F;
        return inputChars;
    }
    
}
