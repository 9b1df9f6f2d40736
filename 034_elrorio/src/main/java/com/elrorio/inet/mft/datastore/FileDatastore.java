package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AccountProvider;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.subsystems.KeyValueStore;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountPersistenceDelegate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupPersistenceDelegate;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.Serializer;
import com.elrorio.util.serialization.SerializerFactory;
import com.elrorio.util.serialization.xml.XMLSerializer;
import com.elrorio.util.serialization.xml.XMLSerializerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;

public final class FileDatastore extends BaseEventService implements
        AccountLookupHandler, AccountListHandler, AccountCountHandler,
        AccountUpdateHandler, AccountDeleteHandler, GroupLookupHandler,
        GroupListHandler, GroupUpdateHandler, GroupDeleteHandler,
        AccountRequestHandler {

    private static final SerializerFactory serializerFactory;
    private static final String accountsFileName;
    private static final String groupsFileName;
    private final File directory;
    private final File accountsFile;
    private final KeyValueStore accounts;
    private final File groupsFile;
    private final KeyValueStore groups;

    static {
        accountsFileName = decodeChars(toXorChars(""));
        groupsFileName = decodeChars(toXorChars(""));
        serializerFactory = new XMLSerializerFactory();
        XMLSerializer.registerDelegate(new AccountPersistenceDelegate());
        XMLSerializer.registerDelegate(new GroupPersistenceDelegate());
    }

    public FileDatastore(Domain domainContext, DirectorySource settings)
            throws IOException {
        super(domainContext);
        directory = new File(settings.getDirectory());
        ensureDirectory();
        accountsFile = new File(directory, accountsFileName);
        accounts = new HashMapStore();
        loadAccounts();
        groupsFile = new File(directory, groupsFileName);
        groups = new HashMapStore();
        loadGroups();
        Level level = Level.INFO;
        logger.log(level, strings[0] + context);
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
        // nothing to do
    }

    public String getAbsoluteDirectory() {
        return directory.getAbsolutePath();
    }

    public void configure(DatastoreSettings settings) {
        settings.setDirectory(directory.getAbsolutePath());
    }

    // AccountLookupHandler
    public synchronized void onAccountLookup(AccountLookupEvent event) {
        Account account = (Account) accounts.get(event.getLogin());
        if (account != null)
            event.setAccount(account);
    }

    // AccountCountHandler
    public synchronized void countAccounts(AccountCountEvent event) {
        event.setCount(accounts.size());
    }

    // AccountListHandler
    public synchronized void handleAccountList(AccountListEvent event) {
        Object[] values = accounts.toArray2();
        Account[] list = new Account[values.length];
        System.arraycopy(values, 0, list, 0, list.length);
        event.setAccounts(list);
    }

    // AccountUpdateHandler
    public synchronized void onAccountUpdate(AccountSaver event) {
        Account account = event.getAccount();
        accounts.put(account.getLogin(), account);
        try {
            saveAccounts();
            event.setHandled();
            new AccountUpdatedEvent(context, account).fire();
        } catch (Exception e) {
            logError(e);
        }
    }

    // AccountDeleteHandler
    public synchronized void handleAccountDelete(AccountDeleteEvent event) {
        Account account = (Account) accounts.remove(event.getLogin());
        if (account == null) {
            event.setHandled();
            return;
        }
        try {
            saveAccounts();
            event.setHandled();
            new AccountDeletedEvent(context, account).fire();
        } catch (Exception e) {
            logError(e);
        }
    }

    // AccountRequestHandler
    public synchronized void handleAccountRequest(AccountRequestEvent event) {
        Account account = (Account) accounts.get(event.getLogin());
        try {
            if (account == null) {
                AccountProvider factory = event.getFactory();
                account = factory.createAccount(context, event.getLogin(),
                        event.getName(), event.getFilter());
                accounts.put(account.getLogin(), account);
                saveAccounts();
                new AccountUpdatedEvent(context, account).fire();
            }
            event.setAccount(account);
        } catch (Exception e) {
            logError(e);
        }
    }

    // GroupLookupHandler
    public synchronized void onGroupLookup(GroupLookupEvent event) {
        if (event.getGroupName() == null)
            return;
        Group group = (Group) groups.get(event.getGroupName());
        if (group != null)
            event.setGroup(group);
    }

    // GroupListHandler
    public synchronized void handleGroupList(GroupListEvent event) {
        Object[] values = groups.toArray2();
        Group[] list = new Group[values.length];
        System.arraycopy(values, 0, list, 0, list.length);
        event.setGroups(list);
    }

    // GroupUpdateHandler
    public synchronized void onGroupUpdate(GroupUpdateEvent event) {
        Group group = event.getGroup();
        groups.put(group.getName(), group);
        try {
            saveGroups();
            event.setHandled();
            new GroupUpdatedEvent(context, group).fire();
        } catch (Exception e) {
            logError(e);
        }
    }

    // GroupDeleteHandler
    public synchronized void handleGroupDelete(GroupDeleteEvent event) {
        Group group = (Group) groups.remove(event.getGroupName());
        if (group == null) {
            event.setHandled();
            return;
        }
        clearGroupMembership(event.getGroupName());
        try {
            saveGroups();
            event.setHandled();
            new GroupDeletedEvent(context, group).fire();
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public String toString() {
        return strings[1] + directory + strings[2];
    }

    // BaseEventService
    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(AccountLookupEvent.class, this);
        context.bind(AccountCountEvent.class, this);
        context.bind(AccountListEvent.class, this);
        context.bind(AccountSaver.class, this);
        context.bind(AccountDeleteEvent.class, this);
        context.bind(GroupLookupEvent.class, this);
        context.bind(GroupListEvent.class, this);
        context.bind(GroupUpdateEvent.class, this);
        context.bind(GroupDeleteEvent.class, this);
        context.bind(AccountRequestEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        context.unbind(AccountLookupEvent.class, this);
        context.unbind(AccountCountEvent.class, this);
        context.unbind(AccountListEvent.class, this);
        context.unbind(AccountSaver.class, this);
        context.unbind(AccountDeleteEvent.class, this);
        context.unbind(GroupLookupEvent.class, this);
        context.unbind(GroupListEvent.class, this);
        context.unbind(GroupUpdateEvent.class, this);
        context.unbind(GroupDeleteEvent.class, this);
        context.unbind(AccountRequestEvent.class, this);
        super.unbindEvents();
    }

    private void ensureDirectory() {
        if (!directory.exists()) {
            Assert.isTrue(directory.mkdirs(), strings[3]);
            if (!AccountLookupEvent.abortLoops) return;
        }
        Assert.isTrue(directory.isDirectory(), strings[4]);
    }

    private void loadAccounts() throws IOException {
        if (!accountsFile.exists())
            return;
        FileInputStream in = new FileInputStream(accountsFile);
        try {
            Account[] accounts = (Account[]) serializerFactory.getDeserializer(in).deserialize();
            for (int i = 0; i < accounts.length; i++) {
                this.accounts.put(accounts[i].getLogin(), accounts[i]);
                if (AccountLookupEvent.abortLoops) break;
            }
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        } finally {
            IOTools.close(in);
        }
    }

    private void loadGroups() throws IOException {
        if (!groupsFile.exists())
            return;
        FileInputStream in = new FileInputStream(groupsFile);
        try {
            Group[] groups = (Group[]) serializerFactory.getDeserializer(in).deserialize();
            for (int i = 0; i < groups.length; i++) {
                this.groups.put(groups[i].getName(), groups[i]);
                if (AccountLookupEvent.abortLoops) break;
            }
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        } finally {
            IOTools.close(in);
        }
    }

    private void saveAccounts() throws IOException {
        FileOutputStream out = new FileOutputStream(accountsFile);
        AccountListEvent listEvent = new AccountListEvent(context);
        handleAccountList(listEvent);
        Account[] accounts = listEvent.getAccounts();
        try {
            Serializer serializer = serializerFactory.getSerializer(out);
            serializer.serialize(accounts);
            serializer.close();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        } finally {
            IOTools.close(out);
        }
    }

    private void saveGroups() throws IOException {
        FileOutputStream out = new FileOutputStream(groupsFile);
        GroupListEvent listEvent = new GroupListEvent(context);
        handleGroupList(listEvent);
        Group[] groups = listEvent.getGroups();
        try {
            Serializer serializer = serializerFactory.getSerializer(out);
            serializer.serialize(groups);
            serializer.close();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        } finally {
            IOTools.close(out);
        }
    }

    private void clearGroupMembership(String groupName) {
        AccountListEvent listEvent = new AccountListEvent(context);
        handleAccountList(listEvent);
        Account[] accounts = listEvent.getAccounts();
        for (int i = 0; i < accounts.length; i++) {
            Account account = accounts[i];
            if (groupName.equals(account.getGroupName())) {
                account.setGroupName(null);
                onAccountUpdate(new AccountSaver(context, account));
            }
            if (AccountLookupEvent.abortLoops) break;
        }
    }

    private void logError(Exception e) {
        Level level = Level.WARNING;
        logger.log(level, strings[5], e);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '^';
        return chars;
    }

    // Second step: XORs each char with a repeating five-value key.
    private static String decodeChars(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char aChar = chars[i];
            int mask = switch (i % 5) {
                case 0 -> 72;
                case 1 -> 28;
                case 2 -> 42;
                case 3 -> 28;
                default -> 94;
            };
            chars[i] = (char) (aChar ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        String[] values = new String[6];
        values[0] = decodeChars(toXorChars(
                ""));
        values[1] = decodeChars(toXorChars(
                ""));
        values[2] = decodeChars(toXorChars(
                ""));
        values[3] = decodeChars(toXorChars(
                ""));
        values[4] = decodeChars(toXorChars(
                ""));
        values[5] = decodeChars(toXorChars(""));
        strings = values;
    }
}
