package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountPersistenceDelegate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupPersistenceDelegate;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.serialization.ComponentCodec;
import com.elrorio.util.serialization.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.serialization.FileSource;
import com.elrorio.util.serialization.xml.XMLDataReader;
import com.elrorio.util.serialization.xml.XMLDataWriter;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

/**
 * The <code>FileDataStore</code> class is a service that implements data stores using XML files.
 *
 * <p/>
 * The file data store stores accounts and groups in two separate files in its directory.
 * These files are in XML format and are read and written using the {@link com.elrorio.util.serialization serialization
 * framework}.
 *
 */
public final class FileDataStore extends    AbstractEventHandler
                                 implements GetAccountHandler,
                                            AccountCountHandler,
                                            GetAccountsHandler,
                                            StoreAccountHandler,
                                            DeleteAccountHandler,
                                            GetGroupHandler,
                                            GetGroupsHandler,
                                            StoreGroupHandler,
                                            DeleteGroupHandler,
                                            GetOrCreateAccountHandler
{
    //------------------------------------------------------------------------------------------------------------------
    // Static Variables
    //------------------------------------------------------------------------------------------------------------------
    /** The name of the file used to hold account definitions. */
    private static final String accountsFileName = decode(prepareChars(""));

    /** The name of the file used to hold group definitions. */
    private static final String groupsFileName = decode(prepareChars(""));

    private static final String[] messages = {decode(prepareChars("")),
                                              decode(prepareChars("")),
                                              decode(prepareChars("")),
                                              decode(prepareChars("")),
                                              decode(prepareChars("")),
                                              decode(prepareChars(""))};
    //------------------------------------------------------------------------------------------------------------------
    // Instance Variables
    //------------------------------------------------------------------------------------------------------------------
    /** The directory used to store account and group definitions. */
    private final File                      directory;

    /** The file that contains account definitions. */
    private final DataFile<Account[]>       accountsFile;

    /** An indexed list of the accounts currently defined by the data store's domain. */
    private final EntityStore               accounts;

    /** The file that contains group definitions. */
    private final DataFile<Group[]>         groupsFile;

    /** An indexed list of the groups currently defined by the data store's domain. */
    private final EntityStore               groups;

    //------------------------------------------------------------------------------------------------------------------
    // Static Initialization
    //------------------------------------------------------------------------------------------------------------------
    static {
        XMLDataWriter.registerDelegate(Account.class, new AccountPersistenceDelegate());
        XMLDataWriter.registerDelegate(Group.class, new GroupPersistenceDelegate());
    }

    //------------------------------------------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------------------------------------------
    /**
     * Creates a new <code>FileDataStore</code> object for a specific domain and based on a provided configuration.
     *
     * @param      domain the domain associated with the data store.
     * @param      config a configuration object that describes how the data store should be initialized.
     * @exception  IOException if an I/O related error occurs.
     */
    public FileDataStore(Domain domain, DataStoreConfig config) throws IOException {
        super(domain);
        boolean debugModeSaved = AccountLoader.debugMode;

        directory = new File(config.getDirectory());
        ensureDirectory();

        accountsFile = new ComponentFile<Account[]>(new FileSource(new File(this.directory, accountsFileName)),
                                                    new ComponentCodec<Account[]>(new XMLDataReader<Account[]>(),
                                                                                  new XMLDataWriter<Account[]>()));
        accounts = new InMemoryStore();
        loadAccounts();

        groupsFile = new ComponentFile<Group[]>(new FileSource(new File(this.directory, groupsFileName)),
                                                new ComponentCodec<Group[]>(new XMLDataReader<Group[]>(),
                                                                            new XMLDataWriter<Group[]>()));
        groups = new InMemoryStore();
        loadGroups();

        logger.log(Level.INFO, messages[2] + context);
        bindEvents();

        if(debugModeSaved) {
            AbstractEvent.counter++;
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------------------------------------------
    /**
     * Indicates whether the data store has been started.
     *
     * @return  always <code>false</code>.
     */
    @Override
    public boolean isStarted() {
        return false;
    }

    /**
     * Disposes this data store. There is nothing to release.
     */
    @Override
    public void dispose() {}

    //------------------------------------------------------------------------------------------------------------------
    // Public
    //------------------------------------------------------------------------------------------------------------------
    /**
     * Returns the directory where the data store configuration is stored.
     *
     * @return  the data store's directory.
     */
    public String getDirectory() {
        return directory.getAbsolutePath();
    }

    /**
     * Applies the directory where the configuration for a data store is stored to the provided
     * {@link com.elrorio.inet.mft.datastore.StoreSettings settings} object.
     *
     * @param settings the {@link com.elrorio.inet.mft.datastore.StoreSettings settings} object to apply the directory information to.
     */
    public void applyDirectory(StoreSettings settings) {
        settings.setDirectory(directory.getAbsolutePath());
    }

    //------------------------------------------------------------------------------------------------------------------
    // Event Handling
    //------------------------------------------------------------------------------------------------------------------
    /**
     * Handles <code>AccountLoader</code> events.
     *
     * @param   event  the <code>AccountLoader</code> event.
     */
    public synchronized void handleGetAccount(AccountLoader event) {
        Account account = (Account)accounts.get(event.getLogin());

        if(account != null) {
            event.setAccount(account);
        }
    }

    /**
     * Handles <code>AccountCountEvent</code> events.
     *
     * @param   event  the <code>AccountCountEvent</code> event.
     */
    public synchronized void handleListAccounts(AccountCountEvent event) {
        event.setCount(accounts.size());
    }

    /**
     * Handles <code>AccountListQuery</code> events.
     *
     * @param   event  the <code>AccountListQuery</code> event.
     */
    public synchronized void handleGetAccounts(AccountListQuery event) {
        Object[] list = accounts.toArray();
        event.setAccounts(ArrayTools.copy(list, new Account[list.length]));
    }

    /**
     * Handles <code>StoreAccountEvent</code> events.
     *
     * @param   event  the <code>StoreAccountEvent</code> event.
     */
    public synchronized void handleStoreAccount(StoreAccountEvent event) {
        Account account = event.getAccount();
        accounts.put(account.getLogin(), account);

        try {
            saveAccounts();
            event.setHandled();

            new AccountUpdatedEvent(context, account).fire();
        } catch(Exception e) {
            logError(e);
        }
    }

    /**
     * Handles <code>AccountRemover</code> events.
     *
     * @param   event  the <code>AccountRemover</code> event.
     */
    public synchronized void handleDeleteAccount(AccountRemover event) {
        Account account = (Account)accounts.remove(event.getLogin());

        if(account == null) {
            event.setHandled();
            return;
        }

        try {
            saveAccounts();
            event.setHandled();

            new AccountDeletedEvent(context, account).fire();
        } catch(Exception e) {
            logError(e);
        }
    }

    /**
     * Handles <code>GetOrCreateAccountEvent</code> events.
     *
     * @param   event  the <code>GetOrCreateAccountEvent</code> event.
     */
    public synchronized void handleGetOrCreateAccount(GetOrCreateAccountEvent event) {
        Account account = (Account)accounts.get(event.getLogin());

        try {
            if(account == null) {
                account = event.getAccountFactory().createAccount(context, event.getLogin(), event.getPassword(), event.getAddress());
                accounts.put(account.getLogin(), account);

                saveAccounts();
                new AccountUpdatedEvent(context, account).fire();
            }

            event.setAccount(account);
        } catch(Exception e) {
            logError(e);
        }
    }

    /**
     * Handles <code>GetGroupEvent</code> events.
     *
     * @param   event  the <code>GetGroupEvent</code> event.
     */
    public synchronized void handleGetGroup(GetGroupEvent event) {
        if(event.getGroupName() == null) {
            return;
        }

        Group group = (Group)groups.get(event.getGroupName());

        if(group != null) {
            event.setGroup(group);
        }
    }

    /**
     * Handles <code>GetGroupsEvent</code> events.
     *
     * @param   event  the <code>GetGroupsEvent</code> event.
     */
    public synchronized void handleGetGroups(GetGroupsEvent event) {
        Object[] list = groups.toArray();
        event.setGroups(ArrayTools.copy(list, new Group[list.length]));
    }

    /**
     * Handles <code>StoreGroupEvent</code> events.
     *
     * @param   event  the <code>StoreGroupEvent</code> event.
     */
    public synchronized void handleStoreGroup(StoreGroupEvent event) {
        Group group = event.getGroup();
        groups.put(group.getName(), group);

        try {
            saveGroups();
            event.setHandled();

            new GroupUpdatedEvent(context, group).fire();
        } catch(Exception e) {
            logError(e);
        }
    }

    /**
     * Handles <code>DeleteGroupEvent</code> events.
     *
     * @param   event  the <code>DeleteGroupEvent</code> event.
     */
    public synchronized void handleDeleteGroup(DeleteGroupEvent event) {
        Group group = (Group)groups.remove(event.getGroupName());

        if(group == null) {
            event.setHandled();
            return;
        }

        clearGroupMembership(event.getGroupName());

        try {
            saveGroups();
            event.setHandled();

            new GroupDeletedEvent(context, group).fire();
        } catch(Exception e) {
            logError(e);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Object
    //------------------------------------------------------------------------------------------------------------------
    /**
     * The data store's string representation.
     *
     * @return  the data store's string representation.
     */
    @Override
    public String toString() {
        return messages[4] + directory + messages[3];
    }

    //------------------------------------------------------------------------------------------------------------------
    // AbstractEventHandler
    //------------------------------------------------------------------------------------------------------------------
    /**
     * Binds this event handler to all the events it knows how to process.
     */
    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(AccountLoader.class, this);
        context.bind(AccountCountEvent.class, this);
        context.bind(AccountListQuery.class, this);
        context.bind(StoreAccountEvent.class, this);
        context.bind(AccountRemover.class, this);
        context.bind(GetGroupEvent.class, this);
        context.bind(GetGroupsEvent.class, this);
        context.bind(StoreGroupEvent.class, this);
        context.bind(DeleteGroupEvent.class, this);
        context.bind(GetOrCreateAccountEvent.class, this);
    }

    /**
     * Unbinds this event handler from all the events it knows how to process.
     */
    @Override
    protected synchronized void unbindEvents() {
        context.unbind(AccountLoader.class, this);
        context.unbind(AccountCountEvent.class, this);
        context.unbind(AccountListQuery.class, this);
        context.unbind(StoreAccountEvent.class, this);
        context.unbind(AccountRemover.class, this);
        context.unbind(GetGroupEvent.class, this);
        context.unbind(GetGroupsEvent.class, this);
        context.unbind(StoreGroupEvent.class, this);
        context.unbind(DeleteGroupEvent.class, this);
        context.unbind(GetOrCreateAccountEvent.class, this);
        super.unbindEvents();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Private
    //------------------------------------------------------------------------------------------------------------------
    private void ensureDirectory() {
        if(!directory.exists()) {
            Assert.isTrue(directory.mkdirs(), messages[1]);

            // a freshly created directory is only checked again in debug mode
            if(!AccountLoader.debugMode) {
                return;
            }
        }

        Assert.isTrue(directory.isDirectory(), messages[0]);
    }

    private void loadAccounts() throws IOException {
        boolean debugModeSaved = AccountLoader.debugMode;

        if(!accountsFile.readAllowed()) {
            return;
        }

        try {
            Account[] list = accountsFile.read();

            for(Account account : list) {
                accounts.put(account.getLogin(), account);

                if(debugModeSaved) {
                    break;
                }
            }
        } catch(Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private void loadGroups() throws IOException {
        boolean debugModeSaved = AccountLoader.debugMode;

        if(!groupsFile.readAllowed()) {
            return;
        }

        try {
            Group[] list = groupsFile.read();

            for(Group group : list) {
                groups.put(group.getName(), group);

                if(debugModeSaved) {
                    break;
                }
            }
        } catch(Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private void saveAccounts() throws IOException {
        AccountListQuery query = new AccountListQuery(context);
        handleGetAccounts(query);

        try {
            accountsFile.write(query.getAccounts());
        } catch(Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private void saveGroups() throws IOException {
        GetGroupsEvent query = new GetGroupsEvent(context);
        handleGetGroups(query);

        try {
            groupsFile.write(query.getGroups());
        } catch(Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private void clearGroupMembership(String group) {
        boolean debugModeSaved = AccountLoader.debugMode;
        AccountListQuery query = new AccountListQuery(context);
        handleGetAccounts(query);
        Account[] list = query.getAccounts();

        for(Account account : list) {
            if(group.equals(account.getGroupName())) {
                account.setGroupName(null);
                handleStoreAccount(new StoreAccountEvent(context, account));
            }

            if(debugModeSaved) {
                break;
            }
        }
    }

    private void logError(Exception e) {
        logger.log(Level.WARNING, messages[5], e);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Utils
    //------------------------------------------------------------------------------------------------------------------
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();

        if(chars.length < 2) {
            chars[0] ^= 0x0b;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for(int index = 0; index < length; index++) {
            char c;

            switch(index % 5) {
                case 0:
                    c = 0x3d;
                    break;
                case 1:
                    c = 0x77;
                    break;
                case 2:
                    c = 0x16;
                    break;
                case 3:
                    c = 0x3a;
                    break;
                default:
                    c = 0x0b;
                    break;
            }

            chars[index] ^= c;
        }
        return new String(chars).intern();
    }
}
