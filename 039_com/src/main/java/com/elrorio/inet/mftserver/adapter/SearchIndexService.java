package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.CountFailedException;
import com.elrorio.inet.mft.ListingRequest;
import com.elrorio.inet.mft.ListingRequestHandler;
import com.elrorio.inet.mft.LookupFailedException;
import com.elrorio.inet.mft.LookupRequest;
import com.elrorio.inet.mft.LookupRequestHandler;
import com.elrorio.inet.mft.MftException2;
import com.elrorio.inet.mft.datastore.AccountCreatedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.subsystems.FileSystemBuilder;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.StringPairCounts;
import com.elrorio.inet.mft.ItemEventHandler;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.SearchingService;
import com.elrorio.inet.mftserver.operation.TransferOperation2;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchIndexService extends AbstractService<MftServer>
                                implements SearchingService, ListingRequestHandler, LookupRequestHandler,
                                ItemEventHandler, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler,
                                AccountCreatedEvent.Handler, AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler,
                                GroupUpdatedEvent.Handler, GroupDeletedEvent.Handler,
                                FileUploadEvent.Handler, FileDeleteEvent.Handler,FileRenameEvent.Handler,
                                DirectoryDeleteEvent.Handler {
    private static final String[] strings;
    static {
        // Decodes the string table: two encoded blocks of length-prefixed chunks, each with its own key
        String[] strs = new String[5];
        int index = 0;
        String encoded = "";
        int len = encoded.length();
        int chunkLength = 57;
        int key = 22;
        boolean lastBlock = false;
        int i = -1;
        while (true) {
            i++;
            char[] chars = encoded.substring(i, i + chunkLength).toCharArray();
            int pos = 0;
            do {
                int dec;
                switch (pos % 7){
                    case 0: dec = 24;
                        break;
                    case 1: dec = 16;
                        break;
                    case 2: dec = 125;
                        break;
                    case 3: dec = 29;
                        break;
                    case 4: dec = 21;
                        break;
                    case 5: dec = 42;
                        break;
                    default: dec = 17;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ dec));
                pos++;
            } while (pos < chars.length);

            strs[index++] = new String(chars).intern();
            if ((i += chunkLength) < len) {
                chunkLength = encoded.charAt(i);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            len = encoded.length();
            chunkLength = 24;
            key = 115;
            i = -1;
            lastBlock = true;
        }
        strings = strs;
    }

    private static final int QUEUE_CAPACITY = 100_000;

    private final MftStorageAdapter store;
    private final Logger logger;
    private ExecutorService executor;
    private SearchingServiceConfiguration configuration;
    private TimerTask indexingTask;

    public SearchIndexService(SearchingServiceConfiguration configuration,
                              MftStorageAdapter store) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(store);
        this.store = store;

        this.logger = Logger.getLogger(strings[1]);
    }

    /**
     * Returns the configuration used for this service.
     * @return the configuration
     */
    @Override
    public SearchingServiceConfiguration getSearchingConfiguration() {
        return configuration;
    }

    /**
     * Sets the searching configuration.
     * @param configuration the configuration
     */
    @Override
    public void setSearchingConfiguration(SearchingServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    /**
     * Submits a re-indexing task.
     * @return state of the pending operation.
     */
    @Override
    public Future<?> scheduleReindex() {
        ensureStarted();
        return executor.submit(new ReindexTask(store, ServiceRegistry));
    }


    @Override
    public void notifySearchEvent(final EventContext eventContext,
                                  final Account account,
                                  final VirtualFile virtualFile) {
        ensureStarted();
        AccountHomeResolver task = new AccountHomeResolver(store, eventContext, account, virtualFile,
                                                           new FileSystemBuilder(ServiceRegistry, eventContext, false));
        executor.submit(task);
    }

    @Override
    public void publishSearchResults(final TransferOperation2 transferOperation,
                                     final EventContext eventContext,
                                     final Account account,
                                     final VirtualFile virtualFile,
                                     final Set<String> search) {
        ensureStarted();
        FileOperationTask scheduler = new FileOperationTask(store, transferOperation, eventContext,
                                                            account, virtualFile, search);
        executor.submit(scheduler);
    }

    @Override
    public void cancelSearch(final String searchKey) {
        executor.submit(new IndexRemovalTask(store, new SearchKey(searchKey)));
    }

    @Override
    public void handleListing(final ListingRequest event, final EventContext context) throws EventException {
        try {
            AccountKey userKey = new AccountKey(event.getDomain(), event.getLogin());
            Collection filePaths = store.search(userKey, event.getQuery());

            for (Group group : event.getGroups()) {
                SessionKey groupKey = new SessionKey(event.getDomain(), group.getName());
                filePaths.addAll(store.search(groupKey, event.getQuery()));
            }
            event.setResult(filePaths);
        } catch (DefaultParameterizedException e) {
            throw new MftException2(event);
        } catch (Throwable e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public void handleLookup(final LookupRequest event, final EventContext context) throws EventException {
        try {
            AccountKey userKey = new AccountKey(event.getDomain(), event.getAccount().getLogin());
            event.setResult(store.lookup(userKey, event.getFile().getPath()));
        } catch (DefaultParameterizedException e) {
            throw new LookupFailedException(event);
        } catch (Throwable e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public void handle9(final StringPairCounts event, final EventContext context) throws EventException {
        try {
            AccountKey userKey = new AccountKey(event.key, event.label);
            event.setCounts(store.count(userKey));
        } catch (DefaultParameterizedException e) {
            throw new CountFailedException(event);
        } catch (Throwable e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public synchronized void handle(final DomainAvailableEvent event, final EventContext context) {
        EventContext domainContext = event.domain();
        domainContext.attach((EventHandler) this, AccountCreatedEvent.class);
        domainContext.attach((EventHandler) this, AccountUpdatedEvent.class);
        domainContext.attach((EventHandler) this, AccountDeletedEvent.class);
        domainContext.attach((EventHandler) this, GroupUpdatedEvent.class);
        domainContext.attach((EventHandler) this, GroupDeletedEvent.class);
        domainContext.attach((EventHandler) this, FileUploadEvent.class);
        domainContext.attach((EventHandler) this, FileDeleteEvent.class);
        domainContext.attach((EventHandler) this, FileRenameEvent.class);
        domainContext.attach((EventHandler) this, DirectoryDeleteEvent.class);
    }

    @Override
    public synchronized void handle(final DomainNotAvailableEvent event, final EventContext context) {
        EventContext domainContext = event.domain();
        domainContext.detach((EventHandler) this, AccountCreatedEvent.class);
        domainContext.detach((EventHandler) this, AccountUpdatedEvent.class);
        domainContext.detach((EventHandler) this, AccountDeletedEvent.class);
        domainContext.detach((EventHandler) this, GroupUpdatedEvent.class);
        domainContext.detach((EventHandler) this, GroupDeletedEvent.class);
        domainContext.detach((EventHandler) this, FileUploadEvent.class);
        domainContext.detach((EventHandler) this, FileDeleteEvent.class);
        domainContext.detach((EventHandler) this, FileRenameEvent.class);
        domainContext.detach((EventHandler) this, DirectoryDeleteEvent.class);
    }

    @Override
    public void handle(final AccountCreatedEvent event, final EventContext context) {
        ResourceSyncTask task = new ResourceSyncTask(store, context, event.account(),
                                                     new FileSystemBuilder(ServiceRegistry, context));
        executor.submit(task);
    }

    @Override
    public void handle(final AccountUpdatedEvent event, final EventContext context) {
        if (configuration.isUpdateAccountIndexUponUpdating() && event.isFileSystemChanged()) {
            ResourceSyncTask task = new ResourceSyncTask(store, context, event.account(),
                                                         new FileSystemBuilder(ServiceRegistry, context));
            executor.submit(task);
        }
    }

    @Override
    public void handle(final AccountDeletedEvent event, final EventContext context) {
        executor.submit(new IndexRemovalTask(store, new AccountKey(event.getDomainName(), event.getUsername())));
    }

    @Override
    public void handle(final GroupUpdatedEvent event, final EventContext context) {
        if (configuration.isUpdateGroupIndexUponUpdating()) {
            DirectoryScanTask task = new DirectoryScanTask(store, context, event.group(), new FileSystemBuilder(ServiceRegistry, context));
            executor.submit(task);
        }
    }

    @Override
    public void handle(final GroupDeletedEvent event, final EventContext context) {
        executor.submit(new IndexRemovalTask(store, new SessionKey(event.getDomainName(), event.getGroupName())));
    }

    @Override
    public void handle(final FileUploadEvent event, final EventContext context) {
        if (configuration.isUpdateFileIndexUponUpload()) {
            VirtualFile file = event.file();
            Account account = event.account();
            if (file.isHidden() && account != null) {
                AccountHomeResolver task = new AccountHomeResolver(store, context, account, file,
                                                                   new FileSystemBuilder(ServiceRegistry, context, false));
                executor.submit(task);
            }
        }
    }

    @Override
    public void handle(final FileDeleteEvent event, final EventContext context) {
        deleteFileIndex(event.file(), event.account(), context);
    }

    @Override
    public void handle(final FileRenameEvent event, final EventContext context) {
        if (configuration.isUpdateFileIndexUponRename()) {
            VirtualFile file = event.file();
            VirtualFile destination = event.destination();
            Account account = event.account();
            if (account != null) {
                FileProcessTask processTask = new FileProcessTask(store, context, account, file, destination,
                                                                  new FileSystemBuilder(ServiceRegistry, context, false));
                executor.submit(processTask);
            }
        }
    }

    @Override
    public void handle(final DirectoryDeleteEvent event, final EventContext context) {
        deleteFileIndex(event.file(), event.account(), context);
    }

    @Override
    public boolean isSearchAllowed(final String domain,
                                   final Account account,
                                   final VirtualFile virtualFile) throws Exception {
        if (store.isAllowed(new AccountKey(domain, account.getLogin()), virtualFile)) {
            return true;
        }
        for (String group : account.getGroups()) {
            if (store.isAllowed(new SessionKey(domain, group), virtualFile)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSearchMatch(final String domain,
                                 final Account account,
                                 final String filePath,
                                 final String searchExpression) throws Exception {
        if (store.matches(new AccountKey(domain, account.getLogin()), filePath, searchExpression)) {
            return true;
        }
        for (String group : account.getGroups()) {
            if (store.matches(new SessionKey(domain, group), filePath, searchExpression)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void actualStart() throws Exception {
        store.reset();

        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                                          new LinkedBlockingQueue(QUEUE_CAPACITY),
                                          NamedThreadFactory.daemon(strings[3]),
                                          (runnable, pool) -> logRejectedTask(runnable));
        attachListeners();
        scheduleIndexingTask();
        logStarted();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        cancelIndexingTask();
        executor.shutdown();
        logStopped();
    }

    private void attachListeners() {
        ServiceRegistry.getEventContext().attach((RequestHandler) this, ListingRequest.class);
        ServiceRegistry.getEventContext().attach((RequestHandler) this, LookupRequest.class);
        ServiceRegistry.getEventContext().attach((RequestHandler) this, StringPairCounts.class);
        ServiceRegistry.getEventContext().attach((EventHandler) this, DomainAvailableEvent.class);
        ServiceRegistry.getEventContext().attach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void detachListeners() {
        ServiceRegistry.getEventContext().detach((RequestHandler) this, ListingRequest.class);
        ServiceRegistry.getEventContext().detach((RequestHandler) this, LookupRequest.class);
        ServiceRegistry.getEventContext().detach((RequestHandler) this, StringPairCounts.class);
        ServiceRegistry.getEventContext().detach((EventHandler) this, DomainAvailableEvent.class);
        ServiceRegistry.getEventContext().detach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void scheduleIndexingTask() {
        cancelIndexingTask();

        Long indexingPeriod = configuration.getIndexingPeriod();
        if (indexingPeriod != null) {
            indexingTask = new PeriodicTask(this, indexingPeriod);
        }
    }

    private void cancelIndexingTask() {
        if (indexingTask != null) {
            indexingTask.cancel();
            indexingTask = null;
        }
    }

    private void deleteFileIndex(final VirtualFile file, final Account account,
                                 final EventContext context) {
        if (file.isHidden() && account != null) {
            executor.submit(new DirectoryDeleteTask(store, new AccountKey(context.getName(), account.getLogin()), file));
        }
    }

    private void ensureStarted() throws IllegalStateException {
        if (!isStarted()) {
            throw new IllegalStateException();
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logRejectedTask(final Runnable runnable) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[0], runnable));
        }
    }
}
