package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.AccountListEvent;
import com.elrorio.inet.managedtransfer.AccountListEventHandler;
import com.elrorio.inet.managedtransfer.AccountListHandler;
import com.elrorio.inet.managedtransfer.AccountRequest;
import com.elrorio.inet.filetransfer.AccountRequestHandler;
import com.elrorio.inet.managedtransfer.CountEvent;
import com.elrorio.inet.managedtransfer.EventCallbackHandler;
import com.elrorio.inet.managedtransfer.EventDispatchHandler;
import com.elrorio.inet.managedtransfer.GroupEvent;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.managedtransfer.GroupRequestHandler;
import com.elrorio.inet.managedtransfer.GroupSaveEvent;
import com.elrorio.inet.managedtransfer.GroupSaveEventHandler;
import com.elrorio.inet.managedtransfer.LogHandler;
import com.elrorio.inet.managedtransfer.MessageEvent;
import com.elrorio.inet.managedtransfer.StatusEvent;
import com.elrorio.inet.managedtransfer.StatusEventHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.DescriptorPersistenceDelegate;
import com.elrorio.inet.vfs.EndpointPersistenceDelegate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.DBTools;
import com.elrorio.util.event.AbstractEvent;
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

public class DatabaseAccountService extends AbstractService<EventContext> implements AccountRequestHandler, StatusEventHandler, AccountListEventHandler,
                                                                                     EventCallbackHandler, AccountListHandler, GroupRequestHandler,
                                                                                     LogHandler, GroupSaveEventHandler, EventDispatchHandler, UserLoginEvent.Handler {

    private static final String       selectAccountSql;
    private static final String       countAccountsSql;
    private static final String       selectAllAccountsSql;
    private static final String       upsertAccountSql;
    private static final String       deleteAccountSql;
    private static final String       selectGroupSql;
    private static final String       selectAllGroupsSql;
    private static final String       insertGroupSql;
    private static final String       updateGroupSql;
    private static final String       deleteGroupSql;
    private static final String[]     strings;
    static {
        String[] values = new String[16];
        deleteGroupSql = decodeString(toCharArray(""));
        updateGroupSql = decodeString(toCharArray(""));
        selectAccountSql = decodeString(toCharArray(""));
        insertGroupSql = decodeString(toCharArray(""));
        selectAllGroupsSql = decodeString(toCharArray(""));
        selectAllAccountsSql = decodeString(toCharArray(""));
        selectGroupSql = decodeString(toCharArray(""));
        upsertAccountSql = decodeString(toCharArray(""));
        countAccountsSql = decodeString(toCharArray(""));
        deleteAccountSql = decodeString(toCharArray(""));
        values[0] = decodeString(toCharArray(""));
        values[1] = decodeString(toCharArray(""));
        values[2] = decodeString(toCharArray(""));
        values[3] = decodeString(toCharArray(""));
        values[4] = decodeString(toCharArray(""));
        values[5] = decodeString(toCharArray(""));
        values[6] = decodeString(toCharArray(""));
        values[7] = decodeString(toCharArray(""));
        values[8] = decodeString(toCharArray(""));
        values[9] = decodeString(toCharArray(""));
        values[10] = decodeString(toCharArray(""));
        values[11] = decodeString(toCharArray(""));
        values[12] = decodeString(toCharArray(""));
        values[13] = decodeString(toCharArray(""));
        values[14] = decodeString(toCharArray(""));
        values[15] = decodeString(toCharArray(""));
        strings = values;

        XMLDataWriter.registerDelegate(Account.class, new DescriptorPersistenceDelegate());
        XMLDataWriter.registerDelegate(Group.class, new EndpointPersistenceDelegate());
        XMLDataWriter.registerDelegate(DataLossPrevention.Access.class, new EnumPersistenceDelegate());
    }

    private final DataSource dataSource;
    private final Logger     logger;

    public DatabaseAccountService(DataSource dataSource) {
        Assert.notNull(dataSource);
        this.dataSource = dataSource;
        this.logger = Logger.getLogger(strings[4]);

        logInit();
    }

    public synchronized boolean handleAccount(AccountRequest e, EventContext context) throws Request.RequestException {
        Connection connection = null;
        try {
            connection = openConnection();
            Account account = loadAccount(e.getAccountName(), connection);
            if (account != null) {
                e.setAccount(account);
            }
            return true;
        } catch (Throwable error) {
            logError(error);
            throw new Request.RequestException(e, strings[7]);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized void handleCount(CountEvent e) {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = openConnection();

            ps = connection.prepareStatement(countAccountsSql);
            rs = ps.executeQuery();
            rs.next();

            e.setValue(rs.getInt(1));
        } catch (Throwable error) {
            logError(error);
        } finally {
            DBTools.close(rs, ps, connection);
        }
    }

    public synchronized void handleAccountList(AccountListEvent e) {
        final boolean isDebug = SubsystemFlags.flag;
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {

            connection = openConnection();

            ps = connection.prepareStatement(selectAllAccountsSql);
            rs = ps.executeQuery();


            List<Account> accounts = CollectionTools.newLinkedList();
            while (rs.next()) {
                readAccountsInto(rs, accounts);

                if (isDebug) {
                    break;
                }
            }

            e.setAccounts(accounts.toArray(new Account[accounts.size()]));
        } catch (Throwable error) {
            logError(error);
        } finally {
            DBTools.close(rs, ps, connection);
        }
    }

    public synchronized void handleAccountSave(AccountEvent e) {
        Connection connection = null;
        try {
            connection = openConnection();
            connection.setAutoCommit(false);

            Account newAccount = e.getAccount();
            Account oldAccount = loadAccount(newAccount.getLogin(), connection);
            saveAccount(newAccount, connection);

            connection.commit();
            e.setHandled();

            new AccountUpdatedEvent(context, newAccount, oldAccount).fire();
        } catch (Throwable error) {
            rollbackAndLog(connection, error);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized void handle(MessageEvent e) {
        Connection connection = null;
        try {
            connection = openConnection();
            connection.setAutoCommit(false);

            Account account = loadAccount(e.getMessage(), connection);
            if (account != null) {
                deleteAccountRow(e.getMessage(), connection);
            }

            connection.commit();
            e.setHandled();

            new AccountDeletedEvent(context, account).fire();
        } catch (Throwable error) {
            rollbackAndLog(connection, error);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized boolean handleGroupRequest(GroupRequest e, EventContext context) throws Request.RequestException {
        if (e.getPath() == null) {
            return true;
        }

        Connection connection = null;
        try {
            connection = openConnection();
            Group group = loadGroup(e.getPath(), connection);
            if (group != null) {
                e.setGroup(group);
            }

            return true;
        } catch (Throwable error) {
            logError(error);
            throw new Request.RequestException(e, strings[7]);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized void handleGroupList(GroupEvent e) {
        final boolean isDebug = SubsystemFlags.flag;
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {

            connection = openConnection();
            ps = connection.prepareStatement(selectAllGroupsSql);
            rs = ps.executeQuery();

            List<Group> groups = CollectionTools.newLinkedList();
            while (rs.next()) {
                readGroupsInto(rs, groups);

                if (isDebug) {
                    break;
                }
            }
            e.setGroups(groups.toArray(new Group[groups.size()]));
        } catch (Throwable error) {
            logError(error);
        } finally {
            DBTools.close(rs, ps, connection);
        }
    }

    public synchronized void handleGroupSave(GroupSaveEvent e) {
        PreparedStatement ps = null;
        Connection connection = null;

        Group group = e.getGroup();
        try {
            connection = openConnection();
            connection.setAutoCommit(false);

            if (loadGroup(group.getName(), connection) != null) {
                ps = connection.prepareStatement(updateGroupSql);
                InputStream is = serializeGroup(group);
                ps.setBinaryStream(1, is, is.available());
                ps.setString(2, group.getName());

                ps.executeUpdate();
            } else {
                ps = connection.prepareStatement(insertGroupSql);

                ps.setString(1, group.getName());
                InputStream is = serializeGroup(group);
                ps.setBinaryStream(2, is, is.available());

                ps.executeUpdate();
            }
            connection.commit();
            e.setHandled();

            new GroupUpdatedEvent(context, group).fire();
        } catch (Throwable error) {
            rollbackAndLog(connection, error);
        } finally {
            DBTools.close(null, ps, connection);
        }
    }

    public synchronized void dispatch(StatusEvent e) {
        Connection connection = null;
        try {
            connection = openConnection();
            connection.setAutoCommit(false);

            Group group = loadGroup(e.getStatus(), connection);
            if (group != null) {
                deleteGroupRow(e.getStatus(), connection);
            }

            connection.commit();
            e.setHandled();

            new GroupDeletedEvent(context, group).fire();
        } catch (Throwable error) {
            rollbackAndLog(connection, error);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized void handle(UserLoginEvent event) {
        if (!event.isSuccess()) {
            return;
        }

        Connection connection = null;
        try {
            connection = openConnection();
            connection.setAutoCommit(false);

            Account account = loadAccount(event.getUsername(), connection);
            if (account == null) {
                return;
            }

            account.setLastLoginDate(new Date());

            saveAccount(account, connection);

            connection.commit();
        } catch (Throwable error) {
            logError(error);
        } finally {
            DBTools.close(connection);
        }
    }

    public void ping() throws Exception {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = openConnection();
            ps = connection.prepareStatement(countAccountsSql);
            rs = ps.executeQuery();
            rs.next();

        } finally {
            DBTools.close(rs, ps, connection);
        }
    }

    @Override
    public String toString() {
        return strings[10] + dataSource + '}';
    }

    @Override
    protected void actualStart() throws Exception {

        logStarted();

        bindHandlers();
    }

    @Override
    protected void actualStop() {
        unbindHandlers();

        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void bindHandlers() {
        final boolean flag = SubsystemFlags.flag;
        context.attach(this, AccountRequest.class);
        context.bind(CountEvent.class, this);
        context.bind(AccountListEvent.class, this);
        context.bind(AccountEvent.class, this);
        context.bind(MessageEvent.class, this);
        context.attach(this, GroupRequest.class);
        context.bind(GroupEvent.class, this);
        context.bind(GroupSaveEvent.class, this);
        context.bind(StatusEvent.class, this);
        context.bind(UserLoginEvent.class, this);

        if (AbstractEvent.flag) {
            SubsystemFlags.flag = !flag;
        }
    }

    protected void unbindHandlers() {
        final boolean flag = SubsystemFlags.flag;
        context.detach(this, AccountRequest.class);
        context.unbind(CountEvent.class, this);
        context.unbind(AccountListEvent.class, this);
        context.unbind(AccountEvent.class, this);
        context.unbind(MessageEvent.class, this);
        context.detach(this, GroupRequest.class);
        context.unbind(GroupEvent.class, this);
        context.unbind(GroupSaveEvent.class, this);
        context.unbind(StatusEvent.class, this);
        context.unbind(UserLoginEvent.class, this);

        if (flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    private Connection openConnection() throws SQLException {
        synchronized (dataSource) {
            try {
                return dataSource.getConnection();
            } catch (SQLException error) {
                logException(error);
                return dataSource.getConnection();
            }
        }
    }

    private Account loadAccount(String accountName, Connection connection) throws SQLException, IOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(selectAccountSql);
            ps.setString(1, accountName);
            rs = ps.executeQuery();

            rs.next();
            return rs.getRow() != 0 ? readAccount(rs.getBinaryStream(strings[5])) : null;
        } finally {
            DBTools.close(rs, ps, (Connection)null);

        }
    }

    private Group loadGroup(String groupPath, Connection connection) throws SQLException, IOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(selectGroupSql);
            ps.setString(1, groupPath);
            rs = ps.executeQuery();

            rs.next();
            return rs.getRow() != 0 ? readGroup(rs.getBinaryStream(strings[5])) : null;
        } finally {
            DBTools.close(rs, ps, (Connection)null);
        }
    }

    private Account readAccount(InputStream is) throws IOException {
        XMLDataReader<Account> dr = new XMLDataReader<Account>();
        return dr.read(is);
    }

    private InputStream serializeAccount(Account a) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        XMLDataWriter<Account> dw = new XMLDataWriter<Account>();
        dw.write(a, os);

        return new ByteArrayInputStream(os.toByteArray());
    }

    private Group readGroup(InputStream is) throws IOException {
        XMLDataReader<Group> dr = new XMLDataReader<Group>();
        return dr.read(is);
    }

    private InputStream serializeGroup(Group g) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XMLDataWriter<Group> dw = new XMLDataWriter<Group>();
        dw.write(g, os);
        return new ByteArrayInputStream(os.toByteArray());
    }

    private void deleteAccountRow(String login, Connection connection) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(deleteAccountSql);
            ps.setString(1, login);
            ps.executeUpdate();
        } finally {
            DBTools.close(ps);
        }
    }

    private void saveAccount(Account account, Connection connection) throws IOException, SQLException {
        PreparedStatement ps = null;
        try {
            // Removes any existing row for this login before inserting the new one
            deleteAccountRow(account.getLogin(), connection);
            ps = connection.prepareStatement(upsertAccountSql);
            ps.setString(1, account.getLogin());
            InputStream is = serializeAccount(account);
            ps.setBinaryStream(2, is, is.available());
            ps.executeUpdate();

        } finally {
            DBTools.close(ps);
        }
    }

    private void deleteGroupRow(String groupName, Connection connection) throws SQLException, IOException {
        removeGroupFromAccounts(groupName, connection);

        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(deleteGroupSql);
            ps.setString(1, groupName);
            ps.executeUpdate();
        } finally {
            DBTools.close(ps);
        }
    }

    private void removeGroupFromAccounts(String groupName, Connection connection) throws SQLException, IOException {
        final boolean flag = SubsystemFlags.flag;
        AccountListEvent e = new AccountListEvent(context);
        handleAccountList(e);
        Account[] accounts = e.getAccounts();
        for (Account account : accounts) {
            if (account.isMemberOfGroup(groupName)) {
                account.removeGroup(groupName);
                saveAccount(account, connection);
            }
            if (flag) {
                break;
            }
        }
    }

    private void readAccountsInto(ResultSet rs, List<Account> accounts) throws IOException, SQLException {
        try {
            Account account = readAccount(rs.getBinaryStream(strings[5]));
            accounts.add(account);
        } catch (Exception error) {
            logAccountReadError(rs, error);
        }
    }

    private void readGroupsInto(ResultSet rs, List<Group> groups) throws IOException, SQLException {
        try {
            Group group = readGroup(rs.getBinaryStream(strings[5]));
            groups.add(group);
        } catch (Exception error) {
            logGroupReadError(rs, error);
        }
    }

    private void rollbackAndLog(Connection connection, Throwable error) {
        DBTools.rollback(connection);
        logError(error);
    }

    private void logInit() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[6]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[15], context.getName()));
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[0], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[9]);
        }
    }

    private void logAccountReadError(ResultSet rs, Throwable error) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        try {
            String accountName = rs.getString(strings[3]);

            logger.log(Level.WARNING, String.format(strings[1], accountName), error);
        } catch (Exception ignored) {
            logger.log(Level.WARNING, strings[2], error);
        }
    }

    private void logGroupReadError(ResultSet rs, Throwable error) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        try {
            String groupPath = rs.getString(strings[13]);

            logger.log(Level.WARNING, String.format(strings[14], groupPath), error);
        } catch (Exception ignored) {
            logger.log(Level.WARNING, strings[12], error);
        }
    }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[8], error);

        }
    }

    private void logException(Exception error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[11], error);
        }
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String decodeString(final char[] desc) {
        for (int i = 0, n = desc.length; i < n; i++) {

            desc[i] ^= new int[] {'f', ';', '8', 'C', 2}[i % 5];
        }
        return new String(desc).intern();
    }
}
