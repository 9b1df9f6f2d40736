/*
 * Stores accounts and groups as one file per entry in a single directory, named by login or group
 * name plus a configured suffix and encoded through a codec. The service answers lookups,
 * listings, counts, updates and deletions that arrive as events and requests on the context. Every
 * read, write and delete synchronizes on a lock object taken from locks by file name and released
 * afterwards. An account counter is seeded from a directory listing at start and kept in step by
 * updates and deletes. Deleting a group also rewrites every account that named it. Each change
 * fires an updated or deleted event only after its file operation succeeds.
 */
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
import com.elrorio.inet.mft.NamedEvent;
import com.elrorio.inet.mft.ServiceEventHandler;
import com.elrorio.inet.mft.SubsystemEventHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileAccountGroupService extends AbstractService<EventContext>
        implements AccountRequestListener, IntEventHandler, AccountsEventHandler, AccountUpdateRequestHandler, ConnectionEventHandler, GroupListListener, GroupUpdateListener, ServiceEventHandler, SubsystemEventHandler, UserLoginEvent.Handler {

    private final File directory;
    private final String accountSuffix;
    private final DataCodec<Account> accountCodec;
    private final FilenameFilter accountFilter;
    private final String groupSuffix;
    private final DataCodec<Group> groupCodec;
    private final FilenameFilter groupFilter;
    /**
     * Per-file-name lock objects. Each acquire is matched by a release in a finally block.
     */
    private final ReferenceCountedCache locks;
    private final Logger logger;
    /**
     * Number of account files. It is seeded by initAccountCount at start and then changed only by
     * updateAccount and deleteAccount, not by rescanning the directory.
     */
    private AtomicInteger accountCount;

    private static final String strings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    /**
     * Each argument is null-checked before it is stored, and the two filters are built from the
     * stored suffixes.
     */
    public FileAccountGroupService(File directory, String accountSuffix, DataCodec<Account> accountCodec, String groupSuffix, DataCodec<Group> groupCodec) {
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(accountSuffix);
        this.accountSuffix = accountSuffix;
        Assert.notNull(accountCodec);
        this.accountCodec = accountCodec;
        accountFilter = new SuffixFilenameFilter(this.accountSuffix);
        Assert.notNull(groupSuffix);
        this.groupSuffix = groupSuffix;
        Assert.notNull(groupCodec);
        this.groupCodec = groupCodec;
        groupFilter = new SuffixFilenameFilter(this.groupSuffix);
        locks = new ReferenceCountedCache();
        accountCount = new AtomicInteger(0);
        logger = Logger.getLogger(strings[11]);
        logInitialized();
    }

    /**
     * A failure on any group file is logged and setGroups is never called, so the event carries no
     * partial array. listFiles returns null for a missing or unlistable directory, and the
     * resulting exception is caught here too.
     */
    public void listGroups(GroupsEvent event) {
        int flag = bindCount;
        try {
            File groupFiles[] = directory.listFiles(groupFilter);
            Group groups[] = new Group[groupFiles.length];
            for (int i = 0; i < groups.length; i++) {
                groups[i] = readGroup(groupFiles[i]);
                if (flag != 0)
                    break;
            }

            event.setGroups(groups);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Creates or overwrites the file named after the group. setHandled and the updated event
     * follow only a successful write, so a failure leaves the event unhandled.
     */
    public void updateGroup(GroupEvent event) {
        try {
            Group group = event.getGroup();
            writeGroup(group, groupFile(group.getName()));
            event.setHandled();
            (new GroupUpdatedEvent(context, group)).fire();
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * The label is taken as a group name. A missing file still marks the event handled, so
     * deleting an absent group is not treated as an error.
     */
    public void handleSubsystemEvent(LabelEvent event) {
        try {
            File file = groupFile(event.getLabel());
            if (file.exists()) {
                // The group is read before the delete so that the deleted event can carry its
                // contents.
                Group group = readGroup(file);
                deleteFile(file);
                // Member accounts are stripped only after the group file is gone. If stripping
                // fails, the group file has already been deleted and no deleted event is fired.
                removeGroupFromAccounts(group.getName());
                (new GroupDeletedEvent(context, group)).fire();
            }
            event.setHandled();
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * A null name, or a name with no file, returns true and leaves the request's group unset.
     * Errors are logged and also rethrown wrapped, unlike the event handlers, which only log.
     */
    public boolean getGroup(GroupLookupRequest request, EventContext context)
            throws Request.RequestException {
        try {
            String name = request.getName();
            if (name == null)
                return true;
            File file = groupFile(name);
            if (file.exists())
                request.setGroup(readGroup(file));
            return true;
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e);
        }
    }

    public void listAccounts(AccountsEvent accountsEvent) {
        try {
            accountsEvent.setAccounts(loadAccounts());
            return;
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * The counter is decremented only when an existing file was actually deleted, so repeating a
     * delete for the same login leaves it unchanged.
     */
    public void deleteAccount(NamedEvent event) {
        try {
            File file = accountFile(event.getName());
            if (file.exists()) {
                Account account = readAccount(file);
                deleteFile(file);
                accountCount.decrementAndGet();
                (new AccountDeletedEvent(context, account)).fire();
            }
            event.setHandled();
        } catch (Exception e) {
            logError(e);
        }
    }

    public void updateAccount(AccountUpdateRequest request) {
        try {
            Account account = request.getAccount();
            File file = accountFile(account.getLogin());
            // Existence is checked before the write so the counter grows only for new logins. With
            // a count of 3, a first write for a new login gives 4, while rewriting an existing one
            // keeps 3.
            boolean exists = file.exists();
            writeAccount(account, file);
            if (!exists)
                accountCount.incrementAndGet();
            request.setHandled();
            (new AccountUpdatedEvent(context, account)).fire();
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Answers from the counter without scanning the directory.
     */
    public void countAccounts(IntEvent event) {
        try {
            event.setValue(accountCount.intValue());
        } catch (Exception e) {
            logError(e);
        }
    }

    public boolean getAccount(AccountLookupRequest request, EventContext context)
            throws Request.RequestException {
        try {
            File file = accountFile(request.getLogin());
            if (file.exists())
                request.setAccount(readAccount(file));
            return true;
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Logins for names without an account file are ignored. The read and the write each take the
     * lock separately, so the last-login update is two locked steps rather than one.
     */
    public void handle(UserLoginEvent event) {
        try {
            Account account;
            File file = accountFile(event.getUsername());
            if (!file.exists())
                return;
            account = readAccount(file);
            account.setLastLoginDate(new Date());
            writeAccount(account, file);
        } catch (Exception e) {
            logError(e);
        }
        return;
    }

    @Override
    public String toString() {
        return strings[4]
        		+ directory
        		+ strings[8]
        		+ accountSuffix
        		+ '\''
                + strings[3]
                + accountCodec
                + strings[6]
                + accountFilter
                + strings[9]
                + groupSuffix
                + '\''
                + strings[7]
                + groupCodec
                + strings[5]
                + groupFilter + '}';
    }

    @Override
    protected void actualStart()
            throws Exception {
        // The counter is seeded before listeners are bound, so a count request bound at start sees
        // the directory total rather than the constructor's zero.
        initAccountCount();
        logStarted();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    /**
     * Both lookup request types are attached as request handlers; the other types are bound as
     * event handlers. detachListeners undoes the same set.
     */
    protected void attachListeners() {
        int count = bindCount;
        ((EventContext) context).attach(this, AccountLookupRequest.class);
        context.bind(IntEvent.class, this);
        context.bind(AccountsEvent.class, this);
        context.bind(AccountUpdateRequest.class, this);
        context.bind(NamedEvent.class, this);
        ((EventContext) context).attach(this, GroupLookupRequest.class);
        context.bind(GroupsEvent.class, this);
        context.bind(GroupEvent.class, this);
        context.bind(LabelEvent.class, this);
        context.bind(UserLoginEvent.class, this);
        if (AbstractEvent.toggled) {
            count++;
            bindCount = count;
        }
    }

    protected void detachListeners() {
        int count = bindCount;
        ((EventContext) context).detach(this, AccountLookupRequest.class);
        context.unbind(IntEvent.class, this);
        context.unbind(AccountsEvent.class, this);
        context.unbind(AccountUpdateRequest.class, this);
        context.unbind(NamedEvent.class, this);
        ((EventContext) context).detach(this, GroupLookupRequest.class);
        context.unbind(GroupsEvent.class, this);
        context.unbind(GroupEvent.class, this);
        context.unbind(LabelEvent.class, this);
        context.unbind(UserLoginEvent.class, this);
        if (count != 0) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    /**
     * Counts only names that match the account filter, without reading them. Three matching files
     * give 3. If the directory is missing, list returns null and start fails with an exception.
     */
    private void initAccountCount() {
        int accounts = directory.list(accountFilter).length;
        accountCount.set(accounts);
    }

    /**
     * A failed read of any one file aborts the whole load by exception.
     */
    private Account[] loadAccounts()
            throws Exception {
        int flag = bindCount;
        File accountFiles[] = directory.listFiles(accountFilter);
        Account accounts[] = new Account[accountFiles.length];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = readAccount(accountFiles[i]);
            if (flag != 0)
                break;
        }

        return accounts;
    }

    /**
     * Loads every account and rewrites only those that list the group. The file path is rebuilt
     * from each account's login.
     */
    private void removeGroupFromAccounts(String group)
            throws Exception {
        int flag = bindCount;
        Account accounts[] = loadAccounts();
        for (Account account : accounts) {
            if (account.isMemberOfGroup(group)) {
                account.removeGroup(group);
                writeAccount(account, accountFile(account.getLogin()));
            }
            if (flag != 0)
                break;
        }
    }

    private File accountFile(String name) {
        String fileName = name + accountSuffix;
        return fileInDirectory(fileName);
    }

    /**
     * Rejects names containing '/' or the platform separator, and names that are exactly "." or
     * "..", so every file stays directly in the directory. For example, login "../x" with suffix
     * ".acct" gives "../x.acct", which throws IllegalArgumentException; callers then log it or
     * wrap it for lookups.
     */
    private File fileInDirectory(String fileName) {
        if (fileName.indexOf('/') >= 0 || fileName.indexOf(File.separatorChar) >= 0
                || fileName.equals(".") || fileName.equals(".."))
            throw new IllegalArgumentException("Invalid name: " + fileName);
        return new File(directory, fileName);
    }

    private Account readAccount(File file)
            throws Exception {
        return readWithCodec(file, accountCodec);
    }

    private void writeAccount(Account account, File file)
            throws Exception {
        writeWithCodec(account, file, accountCodec);
    }

    private File groupFile(String name) {
        String fileName = name + groupSuffix;
        return fileInDirectory(fileName);
    }

    private Group readGroup(File file)
            throws Exception {
        return readWithCodec(file, groupCodec);
    }

    private void writeGroup(Group group, File file)
            throws Exception {
        writeWithCodec(group, file, groupCodec);
    }

    /**
     * Lock key is the bare file name, which is unique because every file lives in the same
     * directory. Release runs in finally, so a failed write still returns the lock.
     */
    private <T> void writeWithCodec(T obj, File file, DataCodec<T> codec)
            throws Exception {
        ComponentFile cFile = new ComponentFile(new FileSource(file), codec);
        try {
            synchronized (locks.acquire(file.getName())) {
                cFile.write(obj);
            }
        } finally {
            locks.release(file.getName());
        }
    }

    /**
     * ComponentFile.read returns Object, so the result is cast to the codec's type without a
     * check.
     */
    @SuppressWarnings("unchecked")
    private <T> T readWithCodec(File file, DataCodec<T> codec)
            throws Exception {
        ComponentFile cFile = new ComponentFile(new FileSource(file), codec);
        try {
            Object obj;
            synchronized (locks.acquire(file.getName())) {
                obj = cFile.read();
            }
            return (T) obj;
        } finally {
            locks.release(file.getName());
        }
    }

    private void deleteFile(File file)
            throws Exception {
        try {
            synchronized (locks.acquire(file.getName())) {
                // File.delete only reports failure by returning false, so that is turned into an
                // IOException naming the file.
                if (!file.delete())
                    throw new IOException(String.format(strings[10], new Object[]{file}));
            }
        } finally {
            locks.release(file.getName());
        }
        return;
    }

    private void logInitialized() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[1]);
    }

    /**
     * Includes the context name in the INFO message and the full configuration at CONFIG.
     */
    private void logStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[13], new Object[]{context.getName()}));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[12], new Object[]{context.getName()}));
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[0]);
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[2], e);
    }

    public static int bindCount;

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x10;
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value rolling key
    private static String decodeString(char chars[]) {
        for (int i = 0; i < chars.length; i++) {
            char target[] = chars;
            int j = i;
            char c = target[j];
            int key;
            switch (i % 5) {
                case 0: // '\0'
                    key = 64;
                    break;

                case 1: // '\001'
                    key = 67;
                    break;

                case 2: // '\002'
                    key = 8;
                    break;

                case 3: // '\003'
                    key = 62;
                    break;

                default:
                    key = 16;
                    break;
            }
            target[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }

}
