package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.AccountDeleteHandler;
import com.elrorio.inet.filetransfer.AccountEvent;
import com.elrorio.inet.filetransfer.AccountRequest2;
import com.elrorio.inet.filetransfer.AccountRequestHandler2;
import com.elrorio.inet.filetransfer.AccountsEvent;
import com.elrorio.inet.filetransfer.CountEvent;
import com.elrorio.inet.filetransfer.EventTypeHandler;
import com.elrorio.inet.filetransfer.GroupEvent;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.filetransfer.GroupRequestHandler;
import com.elrorio.inet.filetransfer.GroupsEvent;
import com.elrorio.inet.filetransfer.ListingEventHandler;
import com.elrorio.inet.filetransfer.MessageEventHandler;
import com.elrorio.inet.filetransfer.PropertyEventHandler;
import com.elrorio.inet.filetransfer.ServiceEventHandler2;
import com.elrorio.inet.filetransfer.StatusEventHandler;
import com.elrorio.inet.filetransfer.StringEvent;
import com.elrorio.inet.filetransfer.StringEvent2;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountGroupFileStore
    extends AbstractService<EventContext>
    implements AccountRequestHandler2,
               StatusEventHandler,
               PropertyEventHandler,
               ServiceEventHandler2,
               AccountDeleteHandler,
               GroupRequestHandler,
               EventTypeHandler,
               ListingEventHandler,
               MessageEventHandler,
               UserLoginEvent.Handler {
    private final File storageDirectory;
    private final String accountSuffix;
    private final DataCodec<Account> accountCodec;
    private final FilenameFilter accountFilter;
    private final String groupSuffix;
    private final DataCodec<Group> groupCodec;
    private final FilenameFilter groupFilter;
    private final FileLockManager lockManager;
    private final Logger logger;
    private AtomicInteger accountCount;
    public static int tally;
    private static final String[] STRINGS = {decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    public AccountGroupFileStore(File storageDirectory, String accountSuffix, DataCodec<Account> accountCodec, String groupSuffix, DataCodec<Group> groupCodec) {
        Assert.notNull(storageDirectory);
        this.storageDirectory = storageDirectory;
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
        lockManager = new FileLockManager();
        accountCount = new AtomicInteger(0);

        logger = Logger.getLogger(STRINGS[3]);

        logCreated();
    }

    public void handleEvent(GroupsEvent event) {
        try {
            File[] files = storageDirectory.listFiles(groupFilter);
            if (files == null) {
                logListFailure();
                event.setGroups(new Group[0]);
                return;
            }
            List<Group> groups = CollectionTools.newLinkedList();
            for (File f : files) {
                addGroup(f, groups);
            }
            event.setGroups(groups.toArray(new Group[groups.size()]));
        } catch (Exception e) {
            logError(e);
        }
    }

    public void handleGroupUpdate(GroupEvent event) {
        try {
            Group group = event.getGroup();
            writeGroup(group, groupFile(group.getName()));
            event.setHandled();
            new GroupUpdatedEvent(context, group).fire();
        } catch (Exception e) {
            logError(e);
        }
    }

    public void handleEvent(StringEvent2 event) {
        try {
            File file = groupFile(event.getValue());
            if (file.exists()) {
                Group group = readGroup(file);
                deleteFile(file);
                removeGroupFromAccounts(group.getName());
                new GroupDeletedEvent(context, group).fire();
            }
            event.setHandled();
        } catch (Exception e) { logError(e); }
    }

    public boolean handleFindGroup(GroupRequest request, EventContext context) throws Request.RequestException {
        try {
            String groupName = request.getName();
            if (groupName == null) return true;
            File file = groupFile(groupName);
            if (file.exists()) request.setGroup(readGroup(file));
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e);
        }
        return true;
    }

    public void handlePropertyUpdate(AccountsEvent event) {
        try {
            List<Account> accounts = listAccounts();
            event.setAccounts(accounts.toArray(new Account[accounts.size()]));
        } catch (Exception e) {
            logError(e);
        }
    }

    public void handleAccountDelete(StringEvent event) {
        try {
            File file = accountFile(event.getName());
            if (file.exists()) {
                Account account = readAccount(file);
                deleteFile(file);
                accountCount.decrementAndGet();
                new AccountDeletedEvent(context, account).fire();
            }
            event.setHandled();
        } catch (Exception e) { logError(e); }
    }

    public void handleAccountUpdate(AccountEvent event) {
        try {
            Account account = event.getAccount();
            File file = accountFile(account.getLogin());
            Account oldAccount = file.exists() ? readAccount(file) : null;
            writeAccount(account, file);
            if (oldAccount == null) {
                accountCount.incrementAndGet();
            }
            event.setHandled();
            new AccountUpdatedEvent(context, account, oldAccount).fire();
        } catch (Exception e) {
            logError(e);
        }
    }

    public void onStatus(CountEvent event) {
        try {
            event.setCount(accountCount.intValue());
        } catch (Exception e) {
            logError(e);
        }
    }

    public boolean handleFindAccount(AccountRequest2 request, EventContext context) throws Request.RequestException {
        try {
            File file = accountFile(request.getName());
            if (file.exists())
                request.setAccount(readAccount(file));
            return true;
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e);
        }
    }

    public void handle(UserLoginEvent event) {
        if (!event.isSuccess()) return;

        try {
            File file = accountFile(event.getUsername());
            if (!file.exists()) return;
            Account account = readAccount(file);
            account.setLastLoginDate(new Date());
            writeAccount(account, file);
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[12] + storageDirectory +
                STRINGS[13] + accountSuffix + '\'' +
                STRINGS[10] + accountCodec +
                STRINGS[9] + accountFilter +
                STRINGS[11] + groupSuffix + '\'' +
                STRINGS[7] + groupCodec +
                STRINGS[8] + groupFilter +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        initAccountCount();
        logStarted();
        attachHandlers();
    }

    @Override
    protected void actualStop() {
        detachHandlers();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void attachHandlers() {
        context.attach(this, AccountRequest2.class);
        context.bind(CountEvent.class, this);
        context.bind(AccountsEvent.class, this);
        context.bind(AccountEvent.class, this);
        context.bind(StringEvent.class, this);

        context.attach(this, GroupRequest.class);
        context.bind(GroupsEvent.class, this);
        context.bind(GroupEvent.class, this);
        context.bind(StringEvent2.class, this);
        context.bind(UserLoginEvent.class, this);
    }

    protected void detachHandlers() {
        context.detach(this, AccountRequest2.class);
        context.unbind(CountEvent.class, this);
        context.unbind(AccountsEvent.class, this);
        context.unbind(AccountEvent.class, this);
        context.unbind(StringEvent.class, this);

        context.detach(this, GroupRequest.class);
        context.unbind(GroupsEvent.class, this);
        context.unbind(GroupEvent.class, this);
        context.unbind(StringEvent2.class, this);
        context.unbind(UserLoginEvent.class, this);
    }

    private void initAccountCount() {
        accountCount.set(storageDirectory.list(accountFilter).length);
    }

    private List<Account> listAccounts() throws Exception {
        File[] files = storageDirectory.listFiles(accountFilter);
        List<Account> accounts = CollectionTools.newLinkedList();
        if (files == null) {
            logMissingDirectory();
            return accounts;
        }
        for (File f : files) {
            addAccount(f, accounts);
        }
        return accounts;
    }

    private void addAccount(File file, List<Account> accounts) {
        try {
            accounts.add(readAccount(file));
        } catch (Exception e) {
            logAccountLoadError(file, e);
        }
    }

    private void addGroup(File file, List<Group> groups) {
        try {
            groups.add(readGroup(file));
        } catch (Exception e) {
            logGroupLoadError(file, e);
        }
    }

    private void removeGroupFromAccounts(String groupName) throws Exception {
        for (Account account : listAccounts()) {
            if (account.isMemberOfGroup(groupName)) {
                account.removeGroup(groupName);
                writeAccount(account, accountFile(account.getLogin()));
            }
        }
    }

    private File accountFile(String name) {
        String accountFileName = name + accountSuffix;
        return storageFile(accountFileName);
    }

    private File storageFile(String fileName) {
        Path base = storageDirectory.getAbsoluteFile().toPath().normalize();
        Path target = base.resolve(fileName).normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IllegalArgumentException("Invalid file name: " + fileName);
        }
        return new File(storageDirectory, fileName);
    }

    private Account readAccount(File file) throws Exception {
        return readFile(file, accountCodec);
    }

    private void writeAccount(Account account, File file) throws Exception {
        writeFile(account, file, accountCodec);
    }

    private File groupFile(String name) {
        String accountFileName = name + groupSuffix;
        return storageFile(accountFileName);
    }

    private Group readGroup(File file) throws Exception {
        return readFile(file, groupCodec);
    }

    private void writeGroup(Group group, File file) throws Exception {
        writeFile(group, file, groupCodec);
    }

    private <T> void writeFile(T object, File file, DataCodec<T> codec) throws Exception {
        DataFile<T> df = new ComponentFile<T>(new FileSource(file), codec);
        try {
            synchronized (lockManager.acquireLock(file.getName())) {
                df.write(object);
            }
        } finally {
            lockManager.releaseLock(file.getName());
        }
    }

    private <T> T readFile(File file, DataCodec<T> codec) throws Exception {
        DataFile<T> df = new ComponentFile<T>(new FileSource(file), codec);
        try {
            synchronized (lockManager.acquireLock(file.getName())) {
                return df.read();
            }
        } finally {
            lockManager.releaseLock(file.getName());
        }
    }

    private void deleteFile(File file) throws Exception {
        try {
            synchronized (lockManager.acquireLock(file.getName())) {
                if (!file.delete()) {
                    throw new IOException(String.format(STRINGS[16], file));
                }
            }
        } finally {
            lockManager.releaseLock(file.getName());
        }
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[2]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[6], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[5], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[15]);
        }
    }

    private void logMissingDirectory() {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[1], storageDirectory));
        }
    }

    private void logAccountLoadError(File file, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[14], file), e);
        }
    }

    private void logListFailure() {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[0], storageDirectory));
        }
    }

    private void logGroupLoadError(File file, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[17], file), e);
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[4], e);
        }
    }

    private static char[] encodeChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 4;
        }
        return charArray;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int diff;
            switch (i % 5) {
                case 0:
                    diff = 113;
                    break;
                case 1:
                    diff = 45;
                    break;
                case 2:
                    diff = 77;
                    break;
                case 3:
                    diff = 35;
                    break;
                default:
                    diff = 4;
                    break;
            }
            chars[i] ^= diff;
        }
        return new String(chars).intern();
    }
}
