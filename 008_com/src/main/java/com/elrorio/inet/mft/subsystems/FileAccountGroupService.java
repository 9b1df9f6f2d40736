package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.AccountListEvent;
import com.elrorio.inet.managedtransfer.AccountListEventHandler;
import com.elrorio.inet.managedtransfer.AccountListHandler;
import com.elrorio.inet.managedtransfer.AccountLookupRequest;
import com.elrorio.inet.managedtransfer.AccountLookupRequestHandler;
import com.elrorio.inet.managedtransfer.CountEvent;
import com.elrorio.inet.managedtransfer.EventCallbackHandler;
import com.elrorio.inet.managedtransfer.EventDispatchHandler;
import com.elrorio.inet.managedtransfer.GroupEvent;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.managedtransfer.GroupRequestHandler;
import com.elrorio.inet.managedtransfer.GroupUpdateEvent;
import com.elrorio.inet.managedtransfer.GroupUpdateEventHandler;
import com.elrorio.inet.managedtransfer.LogHandler;
import com.elrorio.inet.managedtransfer.MessageEvent;
import com.elrorio.inet.managedtransfer.StatusEvent;
import com.elrorio.inet.managedtransfer.StatusEventHandler;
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import static java.lang.String.format;

public class FileAccountGroupService extends AbstractService<EventContext>
  implements AccountLookupRequestHandler, StatusEventHandler, AccountListEventHandler, EventCallbackHandler, AccountListHandler,
  GroupRequestHandler, LogHandler, GroupUpdateEventHandler, EventDispatchHandler, UserLoginEvent.Handler {

  private final File directory;
  private final String accountFileSuffix;
  private final DataCodec<Account> accountCodec;
  private final FilenameFilter accountFilter;
  private final String groupFileSuffix;
  private final DataCodec<Group> groupCodec;
  private final FilenameFilter groupFilter;
  private final FileLockPool lockPool;
  private final Logger logger;

  private AtomicInteger accountCount;

  private static final String[] strings = {
    xorDecode(toCharBuffer("")), // 0
    xorDecode(toCharBuffer("")), // 1
    xorDecode(toCharBuffer("")), // 2
    xorDecode(toCharBuffer("")), // 3
    xorDecode(toCharBuffer("")), // 4
    xorDecode(toCharBuffer("")), // 5
    xorDecode(toCharBuffer("")), // 6
    xorDecode(toCharBuffer("")), // 7
    xorDecode(toCharBuffer("")), // 8
    xorDecode(toCharBuffer("")), // 9
    xorDecode(toCharBuffer("")), // 10
    xorDecode(toCharBuffer("")), // 11
    xorDecode(toCharBuffer("")), // 12
    xorDecode(toCharBuffer("")), // 13
    xorDecode(toCharBuffer("")), // 14
    xorDecode(toCharBuffer("")), // 15
    xorDecode(toCharBuffer("")), // 16
    xorDecode(toCharBuffer("")), // 17
  };

  public FileAccountGroupService(File directory, String accountFileSuffix, DataCodec<Account> accountCodec, String groupFileSuffix, DataCodec<Group> groupCodec) {
    Assert.notNull(directory);
    this.directory = directory;
    Assert.notNull(accountFileSuffix);
    this.accountFileSuffix = accountFileSuffix;
    Assert.notNull(accountCodec);
    this.accountCodec = accountCodec;
    this.accountFilter = new SuffixFileFilter(this.accountFileSuffix);
    Assert.notNull(groupFileSuffix);
    this.groupFileSuffix = groupFileSuffix;
    Assert.notNull(groupCodec);
    this.groupCodec = groupCodec;
    this.groupFilter = new SuffixFileFilter(this.groupFileSuffix);
    this.lockPool = new FileLockPool();
    this.accountCount = new AtomicInteger(0);
    this.logger = Logger.getLogger(strings[13]);
    logInitialized();
  }

  public void listGroups(GroupEvent event) {
    try {
      File[] files = directory.listFiles(groupFilter);
      if (files == null)  {
        logMissingGroupDirectory();
        event.setGroups(new Group[0]);
        return;
      }
      List groups = CollectionTools.newLinkedList();
      for (File file : files) {
        addGroup(file, groups);
      }
      event.setGroups((Group[])groups.toArray(new Group[groups.size()]));
    } catch (Exception e) {
      logError(e);
    }
  }

  public void updateGroup(GroupUpdateEvent event) {
    try {
      Group group = event.getGroup();
      File modifiedFile = groupFile(group.getName());
      writeGroup(group, modifiedFile);
      event.setHandled();
      new GroupUpdatedEvent(context, group).fire();
    } catch (Exception e) {
      logError(e);
    }
  }

  public void dispatch(StatusEvent event) {
    try {
      File deletedFile = groupFile(event.getStatus());
      if (deletedFile.exists()) {
        Group deleted = readGroup(deletedFile);
        deleteFile(deletedFile);
        removeGroupFromAccounts(deleted.getName());
        new GroupDeletedEvent(context, deleted).fire();
      }
      event.setHandled();
    } catch (Exception e) {
      logError(e);
    }
  }

  public boolean handleGroup(GroupRequest request, EventContext context) throws Request.RequestException {
    try {
      String name = request.getPath();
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

  public void listAccounts(AccountListEvent event) {
    try {
      List accounts = loadAccounts();
      event.setAccounts((Account[])accounts.toArray(new Account[accounts.size()]));
    } catch (Exception e) {
      logError(e);
    }
  }

  public void handle(MessageEvent event) {
    try {
      File deletedFile = accountFile(event.getMessage());
      if (deletedFile.exists()) {
        Account deleted = readAccount(deletedFile);
        deleteFile(deletedFile);
        accountCount.decrementAndGet();
        new AccountDeletedEvent(context, deleted).fire();
      }
      event.setHandled();
    } catch (Exception e) {
      logError(e);
    }
  }

  public void updateAccount(AccountEvent event) {
    try {
      Account modified = event.getAccount();
      File modifiedFile = accountFile(modified.getLogin());
      Account original = modifiedFile.exists() ? readAccount(modifiedFile) : null;
      writeAccount(modified, modifiedFile);
      if (original == null)
        accountCount.incrementAndGet();
      event.setHandled();
      new AccountUpdatedEvent(context, modified, original).fire();
    } catch (Exception e) {
      logError(e);
    }
  }

  public void countAccounts(CountEvent event) {
    try {
      event.setValue(accountCount.intValue());
    } catch (Exception e) {
      logError(e);
    }
  }

  public boolean handleAccount(AccountLookupRequest request, EventContext context) throws Request.RequestException {
      try {
        File accountFile = accountFile(request.getAccountName());
        if (accountFile.exists()) {
          request.setAccount(readAccount(accountFile));
        }
        return true;
      } catch (Exception e) {
        logError(e);
        throw new Request.RequestException(request, e);
      }
  }

  public void handle(UserLoginEvent event) {
    if (!event.isSuccess())
      return;

    try {
      File accountFile = accountFile(event.getUsername());
      if (!accountFile.exists())
        return;
      Account account = readAccount(accountFile);
      account.setLastLoginDate(new Date());
      writeAccount(account, accountFile);
    } catch (Exception e) {
      logError(e);
    }
  }

  @Override
  public String toString() {
    return strings[4] + directory + strings[6] + accountFileSuffix +
      '\'' + strings[5] + accountCodec + strings[3] + accountFilter +
      strings[9] + groupFileSuffix + '\'' + strings[8] + groupCodec +
      strings[7] + groupFilter + '}';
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
    context.attach(this, AccountLookupRequest.class);
    context.bind(CountEvent.class, this);
    context.bind(AccountListEvent.class, this);
    context.bind(AccountEvent.class, this);
    context.bind(MessageEvent.class, this);
    context.attach(this, GroupRequest.class);
    context.bind(GroupEvent.class, this);
    context.bind(GroupUpdateEvent.class, this);
    context.bind(StatusEvent.class, this);
    context.bind(UserLoginEvent.class, this);
  }

  protected void detachHandlers() {
    context.detach(this, AccountLookupRequest.class);
    context.unbind(CountEvent.class, this);
    context.unbind(AccountListEvent.class, this);
    context.unbind(AccountEvent.class, this);
    context.unbind(MessageEvent.class, this);
    context.detach(this, GroupRequest.class);
    context.unbind(GroupEvent.class, this);
    context.unbind(GroupUpdateEvent.class, this);
    context.unbind(StatusEvent.class, this);
    context.unbind(UserLoginEvent.class, this);
  }

  private void initAccountCount() {
    accountCount.set(directory.list(accountFilter).length);
  }

  private List<Account> loadAccounts() throws Exception {
    File[] accountFiles = directory.listFiles(accountFilter);
    List accounts = CollectionTools.newLinkedList();
    if (accountFiles == null) {
      logMissingAccountDirectory();
      return accounts;
    }
    for (File accountFile : accountFiles) {
      addAccount(accountFile, accounts);
    }
    return accounts;
  }

  private void addAccount(File accountFile, List<Account> list) {
    try {
      list.add(readAccount(accountFile));
    } catch (Exception e) {
      logAccountLoadFailure(accountFile, e);
    }
  }

  private void addGroup(File groupFile, List<Group> list) {
    try {
      list.add(readGroup(groupFile));
    } catch (Exception e) {
      logGroupLoadFailure(groupFile, e);
    }
  }

  private void removeGroupFromAccounts(String groupName) throws Exception {
    List<Account> accounts = loadAccounts();
    for (Account account : accounts) {
      if (account.isMemberOfGroup(groupName)) {
        account.removeGroup(groupName);
        File accountFile = accountFile(account.getLogin());
        writeAccount(account, accountFile);
      }
    }
  }

  private File accountFile(String accountName) {
    String fileName = accountName + accountFileSuffix;
    return directoryFile(fileName);
  }

  private File directoryFile(String fileName) {
    if (!new File(fileName).getName().equals(fileName) || ".".equals(fileName) || "..".equals(fileName))
      throw new IllegalArgumentException(fileName);
    return new File(directory, fileName);
  }

  private Account readAccount(File accountFile) throws Exception {
    return readFile(accountFile, accountCodec);
  }

  private void writeAccount(Account account, File accountFile) throws Exception {
    writeFile(account, accountFile, accountCodec);
  }

  private File groupFile(String groupName) {
    String fileName = groupName + groupFileSuffix;
    return directoryFile(fileName);
  }

  private Group readGroup(File groupFile) throws Exception {
    return readFile(groupFile, groupCodec);
  }

  private void writeGroup(Group group, File groupFile) throws Exception {
    writeFile(group, groupFile, groupCodec);
  }

  private <T> void writeFile(T object, File file, DataCodec<T> codec) throws Exception {
    DataFile<T> dataFile = new ComponentFile<T>(new FileSource(file), codec);
    try {
      synchronized (lockPool.acquire(file.getName())) {
        dataFile.write(object);
      }
    } finally {
      lockPool.release(file.getName());
    }
  }

  private <T> T readFile(File file, DataCodec<T> codec) throws Exception {
    DataFile<T> dataFile = new ComponentFile<T>(new FileSource(file), codec);
    try {
      synchronized (lockPool.acquire(file.getName())) {
        return dataFile.read();
      }
    } finally {
      lockPool.release(file.getName());
    }
  }

  private void deleteFile(File file) throws Exception {
    try {
      synchronized (lockPool.acquire(file.getName())) {
        if (!file.delete())
          throw new IOException(format(strings[17], file));
      }
    } finally {
      lockPool.release(file.getName());
    }
  }

  /* Logging */

  private void logInitialized() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, strings[10]);
    }
  }

  private void logStarted() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, format(strings[12], context.getName()));
    }
    if (logger.isLoggable(Level.CONFIG)) {
      logger.log(Level.CONFIG, toString());
    }
  }

  private void logStopped() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, format(strings[0], context.getName()));
    }
  }

  private void logDisposed() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, strings[1]);
    }
  }

  private void logMissingAccountDirectory() {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, format(strings[15], directory));
    }
  }

  private void logAccountLoadFailure(File file, Exception e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, format(strings[2], file), e);
    }
  }

  private void logMissingGroupDirectory() {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, format(strings[14], directory));
    }
  }

  private void logGroupLoadFailure(File file, Exception e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, format(strings[11], file), e);
    }
  }

  private void logError(Exception e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, strings[16], e);
    }
  }

    /* Decoding of the obfuscated string table */

    private static char[] toCharBuffer(String s) {
        char[] result = s.toCharArray();
        if(result.length < 2) {
            result[0] ^= 0x73;
        }

        return result;
    }

    private static String xorDecode(char[] s) {
        int bufferSize = s.length;
        char[] buffer = s;

        for(int i = 0; i < bufferSize; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 115;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
        }
        return (new String(buffer)).intern();
  }
}
