package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.filetransfer.AccountScope;
import com.elrorio.inet.filetransfer.AccountScopeException;
import com.elrorio.inet.filetransfer.AccountScopeVisitor;
import com.elrorio.inet.filetransfer.KeyValueMapping;
import com.elrorio.inet.filetransfer.KeyValueMappingException;
import com.elrorio.inet.filetransfer.KeyValueMappingVisitor;
import com.elrorio.inet.filetransfer.MftOperationBase;
import com.elrorio.inet.filetransfer.SearchRequest;
import com.elrorio.inet.filetransfer.SearchRequestVisitor;
import com.elrorio.inet.mft.datastore.AccountCreatedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.subsystems.VirtualFileListFactory;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mftserver.operation.DlpPolicyChecker;
import com.elrorio.inet.mftserver.operation.IndexOperation;
import com.elrorio.inet.mftserver.operation.OperationContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.Entry;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchIndexService extends AbstractService<OperationContext>
        implements DlpPolicyChecker,
                   SearchRequestVisitor,
                   AccountScopeVisitor,
                   KeyValueMappingVisitor,
                   DomainAvailableEvent.Handler,
                   DomainNotAvailableEvent.Handler,
                   AccountCreatedEvent.Handler,
                   AccountUpdatedEvent.Handler,
                   AccountDeletedEvent.Handler,
                   GroupUpdatedEvent.Handler,
                   GroupDeletedEvent.Handler,
                   FileUploadEvent.Handler,
                   FileDeleteEvent.Handler,
                   FileRenameEvent.Handler,
                   DirectoryDeleteEvent.Handler
{

    private final SyncService syncService;
    private final Logger logger;

    private ExecutorService executor;
    private SearchingServiceConfiguration configuration;
    private TimerTask indexingTask;
    private static final String[] STRINGS;

    static {
        // Decodes the protected string constants.
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '%';
        int position = -1;
        int key = 62;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 30;
                        break;
                    case 1:
                        salt = 62;
                        break;
                    case 2:
                        salt = 20;
                        break;
                    case 3:
                        salt = 75;
                        break;
                    case 4:
                        salt = 75;
                        break;
                    case 5:
                        salt = 57;
                        break;
                    default:
                        salt = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                STRINGS = strings;
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001a';
            position = -1;
            key = 84;
            lastBlock = true;
        }
    }

    public SearchIndexService(SearchingServiceConfiguration configuration, SyncService syncService) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(syncService);
        this.syncService = syncService;
        logger = Logger.getLogger(STRINGS[0]);
    }

    @Override
    public SearchingServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(SearchingServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public Future<?> reindexAll() {
        ensureStarted();
        return executor.submit(new OperationBatchTask(syncService, context));
    }

    @Override
    public void indexFile(EventBus bus, Account account, VirtualFile file) {
        ensureStarted();

        AccountSyncTask task = new AccountSyncTask(
                syncService,
                bus,
                account,
                file,
                new VirtualFileListFactory(bus, false)
        );
        executor.submit(task);
    }

    @Override
    public void indexFileForAccess(IndexOperation operation, EventBus bus,
                                   Account account, VirtualFile file,
                                   Set<String> usersWithAccess) {
        ensureStarted();

        DirectoryAccessTask task = new DirectoryAccessTask(syncService,
                operation, bus, account, file, usersWithAccess);
        executor.submit(task);
    }

    @Override
    public void deleteDomainIndex(String domain) {
        executor.submit(new IndexDeleteTask(
                syncService,
                new DomainFileSession(domain)
        ));
    }

    @Override
    public void visit(SearchRequest search, EventBus bus) throws EventException {
        boolean stopFlag = RunFlags.isStopped();
        try {
            AccountFileSession accountFileSession = new AccountFileSession(search.getName(), search.getLogin());
            Collection results = syncService.search(accountFileSession, search.getCriteria());

            for (Group group : search.getGroups()) {
                GroupFileSession groupFileSession = new GroupFileSession(search.getName(), group.getName());
                results.addAll(syncService.search(groupFileSession, search.getCriteria()));

                if (stopFlag) {
                    return;
                }
            }

            search.setResults(results);
        } catch (ResolverException resolverException) {
            throw new MftOperationBase(search);
        } catch (Throwable throwable) {
            throw new EventException(search, throwable);
        }
    }

    @Override
    public void visit(AccountScope search, EventBus bus) throws EventException {
        try {
            AccountFileSession accountFileSession = new AccountFileSession(
                    search.getName(), search.getAccount().getLogin());
            search.setEntries(syncService.listEntries(accountFileSession, search.getLocation().getPath()));
        } catch (ResolverException resolverException) {
            throw new AccountScopeException(search);
        } catch (Throwable throwable) {
            throw new EventException(search, throwable);
        }
    }

    @Override
    public void visit(KeyValueMapping destination, EventBus bus) throws EventException {
        try {
            AccountFileSession accountFileSession = new AccountFileSession(destination.key, destination.value);
            destination.setCounts(syncService.count(accountFileSession));
        } catch (ResolverException resolverException) {
            throw new KeyValueMappingException(destination);
        } catch (Throwable throwable) {
            throw new EventException(destination, throwable);
        }
    }

    @Override
    public synchronized void handle(DomainAvailableEvent domainAvailableEvent, EventBus bus) {
        EventBus domain = domainAvailableEvent.domain();
        domain.subscribe((EventHandler2) this, AccountCreatedEvent.class);
        domain.subscribe((EventHandler2) this, AccountUpdatedEvent.class);
        domain.subscribe((EventHandler2) this, AccountDeletedEvent.class);

        domain.subscribe((EventHandler2) this, GroupUpdatedEvent.class);
        domain.subscribe((EventHandler2) this, GroupDeletedEvent.class);

        domain.subscribe((EventHandler2) this, FileUploadEvent.class);
        domain.subscribe((EventHandler2) this, FileDeleteEvent.class);
        domain.subscribe((EventHandler2) this, FileRenameEvent.class);

        domain.subscribe((EventHandler2) this, DirectoryDeleteEvent.class);
    }

    @Override
    public synchronized void handle(DomainNotAvailableEvent domainNotAvailableEvent, EventBus bus) {
        EventBus domain = domainNotAvailableEvent.domain();
        domain.unsubscribe((EventHandler2) this, AccountCreatedEvent.class);
        domain.unsubscribe((EventHandler2) this, AccountUpdatedEvent.class);
        domain.unsubscribe((EventHandler2) this, AccountDeletedEvent.class);

        domain.unsubscribe((EventHandler2) this, GroupUpdatedEvent.class);
        domain.unsubscribe((EventHandler2) this, GroupDeletedEvent.class);

        domain.unsubscribe((EventHandler2) this, FileUploadEvent.class);
        domain.unsubscribe((EventHandler2) this, FileDeleteEvent.class);
        domain.unsubscribe((EventHandler2) this, FileRenameEvent.class);

        domain.unsubscribe((EventHandler2) this, DirectoryDeleteEvent.class);
    }

    @Override
    public void handle(AccountCreatedEvent accountCreatedEvent, EventBus bus) {
        AccountResourceSyncTask task = new AccountResourceSyncTask(syncService, bus, accountCreatedEvent.account(),
                                                                   new VirtualFileListFactory(bus));
        executor.submit(task);
    }

    @Override
    public void handle(AccountUpdatedEvent accountUpdatedEvent, EventBus bus) {
        if (configuration.isUpdateAccountIndexUponUpdating()
                && accountUpdatedEvent.isFileSystemChanged()) {
            AccountResourceSyncTask task = new AccountResourceSyncTask(syncService, bus, accountUpdatedEvent.account(),
                                                                       new VirtualFileListFactory(bus));
            executor.submit(task);
        }
    }

    @Override
    public void handle(AccountDeletedEvent accountDeletedEvent, EventBus bus) {
        executor.submit(new IndexDeleteTask(
                syncService,
                new AccountFileSession(accountDeletedEvent.getDomainName(), accountDeletedEvent.getUsername())
        ));
    }

    @Override
    public void handle(GroupUpdatedEvent groupUpdatedEvent, EventBus bus) {
        if (configuration.isUpdateGroupIndexUponUpdating()) {
            GroupCleanupTask task = new GroupCleanupTask(syncService, bus, groupUpdatedEvent.group(),
                                                         new VirtualFileListFactory(bus));
            executor.submit(task);
        }
    }

    @Override
    public void handle(GroupDeletedEvent groupDeletedEvent, EventBus bus) {
        executor.submit(new IndexDeleteTask(
                syncService,
                new GroupFileSession(groupDeletedEvent.getDomainName(), groupDeletedEvent.getGroupName())
        ));
    }

    @Override
    public void handle(FileUploadEvent fileUploadEvent, EventBus bus) {
        if (configuration.isUpdateFileIndexUponUpload()) {

            VirtualFile file = fileUploadEvent.file();
            Account account = fileUploadEvent.account();
            if (!file.isIndexable() || account == null) {
                return;
            }

            executor.submit(new AccountSyncTask(
                    syncService,
                    bus,
                    account,
                    file,
                    new VirtualFileListFactory(bus, false)
            ));
        }
    }

    @Override
    public void handle(FileDeleteEvent fileDeleteEvent, EventBus bus) {
        removeFileIndex(fileDeleteEvent.file(), fileDeleteEvent.account(), bus);
    }

    @Override
    public void handle(FileRenameEvent fileRenameEvent, EventBus bus) {
        if (configuration.isUpdateFileIndexUponRename()) {

            VirtualFile src = fileRenameEvent.file();
            VirtualFile dest = fileRenameEvent.destination();
            Account account = fileRenameEvent.account();

            if (account != null) {
                executor.submit(new AccountSyncTask2(
                        syncService,
                        bus,
                        account,
                        src,
                        dest,
                        new VirtualFileListFactory(bus, false)));
            }
        }
    }

    @Override
    public void handle(DirectoryDeleteEvent event, EventBus bus) {
        removeFileIndex(event.file(), event.account(), bus);
    }

    @Override
    public boolean canAccessFile(String domainName, Account account, VirtualFile file) throws Exception {
        boolean enabled = RunFlags.isEnabled();

        boolean ownerAccess = syncService.hasFileAccess(new AccountFileSession(domainName, account.getLogin()),
                                                        file);
        if (ownerAccess) {
            return true;
        }

        for (String groupName : account.getGroups()) {
            boolean groupHasAccess = syncService.hasFileAccess(new GroupFileSession(domainName, groupName),
                                       file);
            // without the flag only the first group is consulted
            if (!enabled) {
                return groupHasAccess;
            }
            if (groupHasAccess) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean canAccessPath(String domainName, Account account, String parentPath, String fileName) throws Exception {
        boolean enabled = RunFlags.isEnabled();

        boolean ownerAccess = syncService.hasPathAccess(new AccountFileSession(domainName, account.getLogin()),
                                                        parentPath, fileName);
        if (ownerAccess) {
            return true;
        }

        for (String groupName : account.getGroups()) {
            boolean groupHasAccess = syncService.hasPathAccess(new GroupFileSession(domainName, groupName),
                                                               parentPath, fileName);
            // without the flag only the first group is consulted
            if (!enabled) {
                return groupHasAccess;
            }
            if (groupHasAccess) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newSingleThreadExecutor(BaseThreadFactory.create(STRINGS[3]));
        registerListeners();
        scheduleIndexing();
        logStarted();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        cancelIndexing();
        executor.shutdown();
        logStopped();
    }

    private void registerListeners() {
        config.scheduler.subscribe((Entry) this, SearchRequest.class);
        config.scheduler.subscribe((Entry) this, AccountScope.class);
        config.scheduler.subscribe((Entry) this, KeyValueMapping.class);

        config.scheduler.subscribe((EventHandler2) this, DomainAvailableEvent.class);
        config.scheduler.subscribe((EventHandler2) this, DomainNotAvailableEvent.class);
    }

    private void unregisterListeners() {
        config.scheduler.unsubscribe((Entry) this, SearchRequest.class);
        config.scheduler.unsubscribe((Entry) this, AccountScope.class);
        config.scheduler.unsubscribe((Entry) this, KeyValueMapping.class);

        config.scheduler.unsubscribe((EventHandler2) this, DomainAvailableEvent.class);
        config.scheduler.unsubscribe((EventHandler2) this, DomainNotAvailableEvent.class);
    }

    private void scheduleIndexing() {
        cancelIndexing();
        Long time = configuration.getIndexingPeriod();
        if (time != null) {
            indexingTask = new IndexingTimerTask(this, time);
        }
    }

    private void cancelIndexing() {
        if (indexingTask != null) {
            indexingTask.cancel();
            indexingTask = null;
        }
    }

    private void removeFileIndex(VirtualFile file, Account account, EventBus bus) {
        if (!file.isIndexable() || account == null) {
            return;
        }

        executor.submit(
                new FolderCopier(
                        syncService,
                        new AccountFileSession(bus.getName(), account.getLogin()),
                        file)
        );
    }

    private void ensureStarted() throws IllegalStateException {
        if (!isStarted()) {
            throw new IllegalStateException();
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[1]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[2]);
        }
    }
}
