package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupPersistenceDelegate;
import com.elrorio.inet.vfs.VirtualFileDescriptorPersistenceDelegate;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.DBTools;
import com.elrorio.util.db.PooledDataSourceFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.serialization.xml.XMLDataReader;
import com.elrorio.util.serialization.xml.XMLDataWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;

import javax.sql.DataSource;

public final class JdbcAccountGroupStore extends AbstractEventHandler
        implements AccountLoaderHandler, AccountCountHandler, AccountListHandler, StoreAccountHandler,
        AccountRemoverHandler, GetGroupHandler, GetGroupsHandler, StoreGroupHandler, DeleteGroupHandler,
        GetOrCreateAccountHandler, ConnectionCheckHandler {


    public JdbcAccountGroupStore(Domain eventContext, JdbcAccountGroupStoreSettings jdbcAccountGroupStoreSettings) throws Exception {
        super(eventContext);

        this.dataSourceFactory = new PooledDataSourceFactory(jdbcAccountGroupStoreSettings.getUrl(),
                jdbcAccountGroupStoreSettings.getUsername(), jdbcAccountGroupStoreSettings.getPassword());
        this.dataSource = dataSourceFactory.create();

        logger.log(Level.INFO, texts[2] + domain);
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    public void copyConnectionSettings(JdbcConnectionSettings dst) {
        dst.setUrl(dataSourceFactory.getUri());
        dst.setUsername(dataSourceFactory.getUsername());
        dst.setPassword(dataSourceFactory.getPassword());
    }

    public void lookupAccount(AccountLoader accountLoader) {
        Connection connection = null;
        try {
            connection = getConnection();
            Account account = findAccount(accountLoader.getLogin(), connection);
            if (account != null) {
                accountLoader.setAccount(account);
            }
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(connection);
        }
    }

    public void countAccounts(AccountCountEvent accountCountEvent) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(countAccountsSql);
            resultSet = statement.executeQuery();
            resultSet.next();
            int count = resultSet.getInt(1);
            accountCountEvent.setCount(count);
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(resultSet, statement, connection);
        }

    }

    public void listAccounts(AccountListQuery accountListQuery) {
        boolean controlFlag = AccountLoader.controlFlag;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(selectAllAccountsSql);
            resultSet = statement.executeQuery();

            List<Account> accounts = CollectionTools.newLinkedList();
            while (resultSet.next()) {
                accounts.add(readAccount(resultSet.getBinaryStream(texts[1])));
                if (controlFlag) {
                    break;
                }
            }
            Account[] result = accounts.toArray(new Account[accounts.size()]);
            accountListQuery.setAccounts(result);
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(resultSet, statement, connection);
        }
    }

    public void saveAccount(StoreAccountEvent storeAccountEvent) {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            storeAccount(storeAccountEvent.getAccount(), connection);
            connection.commit();
            storeAccountEvent.setHandled();
            new AccountUpdatedEvent(domain, storeAccountEvent.getAccount()).fire();
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(connection);
        }
    }

    public void deleteAccount(AccountRemover accountRemover) {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            Account account = findAccount(accountRemover.getLogin(), connection);
            if (account != null) {
                removeAccount(accountRemover.getLogin(), connection);
            }
            connection.commit();
            accountRemover.setHandled();
            new AccountDeletedEvent(domain, account).fire();
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(connection);
        }
    }

    public void createAccountIfAbsent(GetOrCreateAccountEvent getOrCreateAccountEvent) {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            Account account = findAccount(getOrCreateAccountEvent.getLogin(), connection);
            if (account == null) {
                account = getOrCreateAccountEvent.getAccountFactory().createAccount(domain, getOrCreateAccountEvent.getLogin(),
                                                    getOrCreateAccountEvent.getPassword(),
                                                    getOrCreateAccountEvent.getOptions());
                storeAccount(account, connection);
                connection.commit();

                new AccountUpdatedEvent(domain, account).fire();
            }
            getOrCreateAccountEvent.setAccount(account);
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(connection);
        }
    }

    public void lookupGroup(GetGroupEvent getGroupEvent) {
        if (getGroupEvent.getGroupName() == null) {
            return;
        }
        Connection connection = null;
        try {
            connection = getConnection();
            Group group = findGroup(getGroupEvent.getGroupName(), connection);
            if (group != null) {
                getGroupEvent.setGroup(group);
            }
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(connection);
        }
    }

    public void listGroups(GetGroupsEvent getGroupsEvent) {
        boolean controlFlag = AccountLoader.controlFlag;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(selectAllGroupsSql);
            resultSet = statement.executeQuery();

            List<Group> accounts = CollectionTools.newLinkedList();
            while (resultSet.next()) {
                accounts.add(readGroup(resultSet.getBinaryStream(texts[1])));
                if (controlFlag) {
                    break;
                }
            }
            Group[] result = accounts.toArray(new Group[accounts.size()]);
            getGroupsEvent.setGroups(result);
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(resultSet, statement, connection);
        }
    }

    public void saveGroup(StoreGroupEvent storeGroupEvent) {
        Group group = storeGroupEvent.getGroup();
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            Group found = findGroup(group.getName(), connection);
            if (found != null) {
                statement = connection.prepareStatement(updateGroupSql);
                InputStream serializeGroup = serializeGroup(group);
                statement.setBinaryStream(1, serializeGroup, serializeGroup.available());
                statement.setString(2, group.getName());
                statement.executeUpdate();
            } else {
                statement = connection.prepareStatement(insertGroupSql);
                statement.setString(1, group.getName());
                InputStream serializeGroup = serializeGroup(group);
                statement.setBinaryStream(2, serializeGroup, serializeGroup.available());
                statement.executeUpdate();
            }
            connection.commit();
            storeGroupEvent.setHandled();
            new GroupUpdatedEvent(domain, group).fire();
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(null, statement, connection);
        }
    }

    public void deleteGroup(DeleteGroupEvent deleteGroupEvent) {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            Group group = findGroup(deleteGroupEvent.getGroupName(), connection);
            if (group != null) {
                removeGroup(deleteGroupEvent.getGroupName(), connection);
            }
            connection.commit();
            deleteGroupEvent.setHandled();
            new GroupDeletedEvent(domain, group).fire();
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(connection);
        }
    }

    public void checkConnection(ConnectionCheckEvent connectionCheckEvent) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(countAccountsSql);
            resultSet = statement.executeQuery();
            resultSet.next();
            connectionCheckEvent.setHandled();
        } catch (Throwable e) {
            connectionCheckEvent.setError(e);
        } finally {
            DBTools.close(resultSet, statement, connection);
        }
    }

    @Override
    public String toString() {
        return texts[0];
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(AccountLoader.class, this);
        domain.bind(AccountCountEvent.class, this);
        domain.bind(AccountListQuery.class, this);
        domain.bind(StoreAccountEvent.class, this);
        domain.bind(AccountRemover.class, this);
        domain.bind(GetGroupEvent.class, this);
        domain.bind(GetGroupsEvent.class, this);
        domain.bind(StoreGroupEvent.class, this);
        domain.bind(DeleteGroupEvent.class, this);
        domain.bind(GetOrCreateAccountEvent.class, this);
        domain.bind(ConnectionCheckEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        boolean controlFlag = AccountLoader.controlFlag;
        domain.unbind(AccountLoader.class, this);
        domain.unbind(AccountCountEvent.class, this);
        domain.unbind(AccountListQuery.class, this);
        domain.unbind(StoreAccountEvent.class, this);
        domain.unbind(AccountRemover.class, this);
        domain.unbind(GetGroupEvent.class, this);
        domain.unbind(GetGroupsEvent.class, this);
        domain.unbind(StoreGroupEvent.class, this);
        domain.unbind(DeleteGroupEvent.class, this);
        domain.unbind(GetOrCreateAccountEvent.class, this);
        domain.unbind(ConnectionCheckEvent.class, this);
        super.unbindEvents();
        if (AbstractEvent.controlCounter != 0) {
            AccountLoader.controlFlag = !controlFlag;
        }
    }

    private Connection getConnection() throws SQLException {
        synchronized (dataSource) {
            return dataSource.getConnection();
        }
    }

    private Account findAccount(String login, Connection connection) throws SQLException, IOException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(selectAccountSql);
            statement.setString(1, login);
            resultSet = statement.executeQuery();
            resultSet.next();

            if (resultSet.getRow() == 0) {
                return null;
            } else {
                return readAccount(resultSet.getBinaryStream(texts[1]));
            }
        } finally {
            DBTools.close(resultSet, statement, null);
        }
    }

    private Group findGroup(String groupName, Connection connection) throws SQLException, IOException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(selectGroupSql);
            statement.setString(1, groupName);
            resultSet = statement.executeQuery();
            resultSet.next();

            if (resultSet.getRow() == 0) {
                return null;
            } else {
                return readGroup(resultSet.getBinaryStream(texts[1]));
            }
        } finally {
            DBTools.close(resultSet, statement, null);
        }
    }

    private Account readAccount(InputStream serializedData) throws IOException {
        XMLDataReader<Account> xmlDataReader = new XMLDataReader<Account>();
        return xmlDataReader.read(serializedData);
    }

    private InputStream serializeAccount(Account account) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLDataWriter<Account> xmlDataWriter = new XMLDataWriter<Account>();
        xmlDataWriter.write(account, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private Group readGroup(InputStream serializedData) throws IOException {
        XMLDataReader<Group> xmlDataReader = new XMLDataReader<Group>();
        return xmlDataReader.read(serializedData);
    }

    private InputStream serializeGroup(Group group) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLDataWriter<Group> xmlDataWriter = new XMLDataWriter<Group>();
        xmlDataWriter.write(group, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private void removeAccount(String login, Connection connection) throws SQLException {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(deleteAccountSql);
            statement.setString(1, login);
            statement.executeUpdate();
        } finally {
            DBTools.close(statement);
        }
    }

    private void storeAccount(Account account, Connection connection) throws IOException, SQLException {
        PreparedStatement statement = null;
        try {
            removeAccount(account.getLogin(), connection);
            statement = connection.prepareStatement(upsertAccountSql);
            statement.setString(1, account.getLogin());
            InputStream serializedAccount = serializeAccount(account);
            statement.setBinaryStream(2, serializedAccount, serializedAccount.available());
            statement.executeUpdate();
        } finally {
            DBTools.close(statement);
        }
    }

    private void removeGroup(String name, Connection connection) throws SQLException, IOException {
        detachAccountsFromGroup(name, connection);

        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(deleteGroupSql);
            statement.setString(1, name);
            statement.executeUpdate();
        } finally {
            DBTools.close(statement);
        }
    }

    private void detachAccountsFromGroup(String groupName, Connection connection) throws SQLException, IOException {
        boolean controlFlag = AccountLoader.controlFlag;
        AccountListQuery accountListQuery = new AccountListQuery(domain);
        listAccounts(accountListQuery);
        Account[] accounts = accountListQuery.getAccounts();

        for (Account account : accounts) {
            String membership = account.getGroupName();
            if (groupName.equals(membership)) {
                account.setGroupName(null);
                storeAccount(account, connection);
            }
            if (controlFlag) {
                break;
            }
        }
    }

    private void rollbackAndLog(Connection connection, Throwable e) {
        DBTools.rollback(connection);
        logError(e);
    }

    private void logError(Throwable e) {
        logger.log(Level.WARNING, texts[3], e);
    }

    private static char[] toChars(String s) {
        char[] text = s.toCharArray();
        if (text.length < 2) {
            text[0] ^= 0x25;
        }
        return text;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] text) {
        int arrayLength = text.length;
        for (int index = 0; arrayLength > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 37;
                    break;
            }
            text[index] = (char) (text[index] ^ key);
        }
        return new String(text).intern();
    }

    private static final String selectAccountSql = decode(toChars(""));

    private static final String countAccountsSql = decode(toChars(""));

    private static final String selectAllAccountsSql = decode(toChars(""));

    private static final String upsertAccountSql = decode(toChars(""));

    private static final String deleteAccountSql = decode(toChars(""));

    private static final String selectGroupSql = decode(toChars(""));

    private static final String selectAllGroupsSql = decode(toChars(""));

    private static final String insertGroupSql = decode(toChars(""));

    private static final String updateGroupSql = decode(toChars(""));

    private static final String deleteGroupSql = decode(toChars(""));

    private final PooledDataSourceFactory dataSourceFactory;

    private final DataSource dataSource;

    private static final String[] texts;


    static {
        texts = new String[4];
        texts[0] = decode(toChars(""));
        texts[1] = decode(toChars(""));
        texts[2] = decode(toChars(""));
        texts[3] = decode(toChars(""));

        XMLDataWriter.registerDelegate(Account.class, new VirtualFileDescriptorPersistenceDelegate());
        XMLDataWriter.registerDelegate(Group.class, new GroupPersistenceDelegate());
    }

}
