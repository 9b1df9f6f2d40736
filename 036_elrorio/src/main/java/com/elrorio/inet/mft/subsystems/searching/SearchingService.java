package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.AccountIndexHandler;
import com.elrorio.inet.mft.AccountIndexNotFoundException;
import com.elrorio.inet.mft.AccountIndexRequest;
import com.elrorio.inet.mft.FileIndexNotFoundException;
import com.elrorio.inet.mft.FileSearchHandler;
import com.elrorio.inet.mft.FileSearchRequest;
import com.elrorio.inet.mft.GetSearchingConfigurationHandler;
import com.elrorio.inet.mft.GetSearchingConfigurationRequest;
import com.elrorio.inet.mft.SearchHandler;
import com.elrorio.inet.mft.SearchIndexNotFoundException;
import com.elrorio.inet.mft.SearchRequest;
import com.elrorio.inet.mft.ServiceAccessRequest;
import com.elrorio.inet.mft.SetSearchingConfigurationHandler;
import com.elrorio.inet.mft.SetSearchingConfigurationRequest;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.subsystems.DefaultResourceResolver;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Preconditions;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.io.DataFile;

import java.util.Collection;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Service for searching.
 */
public class SearchingService extends AbstractService<EventBus> implements GetSearchingConfigurationHandler,
        SetSearchingConfigurationHandler, SearchHandler,
        FileSearchHandler, AccountIndexHandler,
        DomainCreatedEvent.Handler, DomainDeletedEvent.Handler,
        AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler,
        GroupUpdatedEvent.Handler, GroupDeletedEvent.Handler,
        FileUploadEvent.Handler, FileDeleteEvent.Handler, FileRenameEvent.Handler,
        DirectoryDeleteEvent.Handler {

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    private final DataFile<SearchingServiceConfiguration> configFile;
    private final SearchingServiceConfiguration defaultConfiguration;
    private final SearchConfig searcher;

    private ExecutorService executor;
    private SearchingServiceConfiguration configuration;
    private TimerTask indexingTask;
    private boolean running;

    private final Logger logger;

    /**
     * Creates new instance of searching service.
     * @param configFile file holding the service configuration.
     * @param defaultConfiguration configuration used when the file cannot be read.
     * @param searcher searchable index configuration.
     */
    public SearchingService(DataFile<SearchingServiceConfiguration> configFile,
                            SearchingServiceConfiguration defaultConfiguration,
                            SearchConfig searcher) {
        Preconditions.checkNotNull(configFile);
        this.configFile = configFile;
        Preconditions.checkNotNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Preconditions.checkNotNull(searcher);
        this.searcher = searcher;
        logger = Logger.getLogger(STRINGS[8]);
        logConfig();
    }

    /**
     * Decodes an encoded string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public synchronized void handleRequest(GetSearchingConfigurationRequest request, EventBus bus)
            throws EventException {
        request.setConfiguration(configuration);
    }

    @Override
    public synchronized void handleRequest(SetSearchingConfigurationRequest request, EventBus bus)
            throws EventException {
        SearchingServiceConfiguration configuration = request.getConfiguration();
        try {
            writeConfiguration(configuration);
            this.configuration = configuration;
            if (running) {
                scheduleIndexing();
            }
            context.publish(new SearchingServiceConfigurationChangedEvent(this.configuration));
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handleRequest(SearchRequest request, EventBus bus) throws EventException {
        try {
            AccountHomeResolver accountResolver = new AccountHomeResolver(request.getDomainName(), request.getLogin());
            Collection results = searcher.find(accountResolver, request.getQuery());
            for (Group group : request.getGroups()) {
                GroupHomeResolver groupResolver = new GroupHomeResolver(request.getDomainName(), group.getName());
                results.addAll(searcher.find(groupResolver, request.getQuery()));
            }
            request.setResults(results);
        } catch (IndexException e) {
            throw new SearchIndexNotFoundException(request);
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handleRequest(FileSearchRequest request, EventBus bus) throws EventException {
        try {
            AccountHomeResolver accountResolver =
                    new AccountHomeResolver(request.getDomainName(), request.getAccount().getLogin());
            request.setResult(searcher.findByPath(accountResolver, request.getFile().getPath()));
        } catch (IndexException e) {
            throw new FileIndexNotFoundException(request);
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handleRequest(AccountIndexRequest request, EventBus bus) throws EventException {
        try {
            AccountHomeResolver accountResolver = new AccountHomeResolver(request.getDomainName(), request.getLogin());
            request.setResult(searcher.getIndexInfo(accountResolver));
        } catch (IndexException e) {
            throw new AccountIndexNotFoundException(request);
        } catch (Throwable e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public synchronized void handle(DomainCreatedEvent event, EventBus bus) {
        EventBus domain = event.getDomain();

        // account eventing
        domain.subscribe(AccountUpdatedEvent.class, this);
        domain.subscribe(AccountDeletedEvent.class, this);

        // group eventing
        domain.subscribe(GroupUpdatedEvent.class, this);
        domain.subscribe(GroupDeletedEvent.class, this);

        // file eventing
        domain.subscribe(FileUploadEvent.class, this);
        domain.subscribe(FileDeleteEvent.class, this);
        domain.subscribe(FileRenameEvent.class, this);
        domain.subscribe(DirectoryDeleteEvent.class, this);
    }

    @Override
    public synchronized void handle(DomainDeletedEvent event, EventBus bus) {
        EventBus domain = event.getDomain();

        // account eventing
        domain.unsubscribe(AccountUpdatedEvent.class, this);
        domain.unsubscribe(AccountDeletedEvent.class, this);

        // group eventing
        domain.unsubscribe(GroupUpdatedEvent.class, this);
        domain.unsubscribe(GroupDeletedEvent.class, this);

        // file eventing
        domain.unsubscribe(FileUploadEvent.class, this);
        domain.unsubscribe(FileDeleteEvent.class, this);
        domain.unsubscribe(FileRenameEvent.class, this);
        domain.unsubscribe(DirectoryDeleteEvent.class, this);

        // take care of index removing.
        executor.submit(new IndexRemovalTask(searcher, new EmptySelectionException(domain.getName())));
    }

    @Override
    public void handle(AccountUpdatedEvent event) {
        if (!configuration.isUpdateAccountIndexUponUpdating() || !event.isFileSystemChanged()) {
            return;
        }

        AccountIndexTask accountTask = new AccountIndexTask(searcher, event.getDomain(),
                event.getAccount(), new DefaultResourceResolver(event.getEventBus()));
        executor.submit(accountTask);
    }

    @Override
    public void handle(AccountDeletedEvent event) {
        executor.submit(new IndexRemovalTask(searcher, new AccountHomeResolver(event.getDomainName(), event.getLogin())));
    }

    @Override
    public void handle(GroupUpdatedEvent event) {
        if (!configuration.isUpdateGroupIndexUponUpdating()) {
            return;
        }

        GroupIndexTask groupTask = new GroupIndexTask(searcher, event.getDomain(),
                event.getGroup(), new DefaultResourceResolver(event.getEventBus()));
        executor.submit(groupTask);
    }

    @Override
    public void handle(GroupDeletedEvent event) {
        executor.submit(new IndexRemovalTask(searcher, new GroupHomeResolver(event.getDomainName(), event.getGroupName())));
    }

    @Override
    public void handle(FileUploadEvent event) {
        if (!configuration.isUpdateFileIndexUponUpload()) {
            return;
        }

        EventBus bus = event.getEventBus();
        VfsFile file = event.getFile();
        Account account = event.getAccount();

        if (!file.isFile() || account == null) {
            return;
        }

        executor.submit(new AccountSearchTask(searcher, bus, account, file, new DefaultResourceResolver(bus, false)));
    }


    @Override
    public void handle(FileDeleteEvent event) {
        EventBus bus = event.getEventBus();
        submitFileRemoval(event.getFile(), event.getAccount(), bus);
    }

    @Override
    public void handle(FileRenameEvent event) {
        if (!configuration.isUpdateFileIndexUponRename()) {
            return;
        }

        EventBus bus = event.getEventBus();
        VfsFile file = event.getFile();
        VfsFile destination = event.getDestination();
        Account account = event.getAccount();
        if (account == null) {
            return;
        }

        executor.submit(new FileRenameIndexTask(searcher, bus, account, file, destination,
                new DefaultResourceResolver(bus, false)));
    }

    @Override
    public void handle(DirectoryDeleteEvent event) {
        EventBus bus = event.getEventBus();
        submitFileRemoval(event.getFile(), event.getAccount(), bus);
    }

    /**
     * Returns actual configuration provided to service.
     */
    public synchronized SearchingServiceConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Checks whether given account or any group belongs to account have access to file.
     */
    public boolean isAllowed(String domainName, Account account, VfsFile file) throws Exception {
        if (searcher.hasAccess(new AccountHomeResolver(domainName, account.getLogin()), file)) {
            return true;
        }

        for (String groupName : account.getGroups()) {
            if (searcher.hasAccess(new GroupHomeResolver(domainName, groupName), file)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks whether given account or any group belongs to account have access to file.
     */
    public boolean isAllowed(String domainName, Account account, String fileId, String relativePath) throws Exception {
        if (searcher.hasAccess(new AccountHomeResolver(domainName, account.getLogin()), fileId, relativePath)) {
            return true;
        }

        for (String groupName : account.getGroups()) {
            if (searcher.hasAccess(new GroupHomeResolver(domainName, groupName), fileId, relativePath)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Performs full index of all domain.
     */
    public Future<DomainSearchJob> reindexAll() throws ServiceNotStartedException {
        checkRunning();

        return executor.submit(new DomainSearchJob(searcher, context));
    }

    /**
     * Submits indexing of the given file.
     */
    public void indexFile(EventBus bus, Account account, VfsFile file) throws ServiceNotStartedException {
        checkRunning();

        AccountSearchTask task =
                new AccountSearchTask(searcher, bus, account, file, new DefaultResourceResolver(bus, false));
        executor.submit(task);
    }

    /**
     * Submits a search task.
     */
    public void search(SearchListener listener, EventBus bus, Account account, VfsFile file, Set<String> fileNames)
            throws ServiceNotStartedException {
        checkRunning();

        SearchTask task = new SearchTask(searcher, listener, bus, account, file, fileNames);
        executor.submit(task);
    }

    /**
     * Creates service objects and loads configuration.
     * @throws Exception on error.
     */
    @Override
    protected void actualStart() throws Exception {
        try {
            loadConfiguration();
            context.execute(new ServiceAccessRequest(getClass()));
            createExecutor();
            running = true;
            logStarted();
            registerListeners();
            scheduleIndexing();
        } catch (EventException ex) {
            logStartFailed();
            registerConfigListeners();
        }
    }

    /**
     * Suspends searching service.
     */
    @Override
    protected void actualStop() {
        if (running) {
            running = false;
            unregisterListeners();
            cancelIndexing();
            executor.shutdown();
        } else {
            unregisterConfigListeners();
        }

        logStopped();
    }

    /**
     * Writes dispose logging message.
     */
    @Override
    protected void actualDispose() {
        logDisposed();
    }

    /**
     * Register all listeners required by service.
     */
    private void registerListeners() {
        registerConfigListeners();
        context.addHandler((RequestHandler) this, SearchRequest.class);
        context.addHandler((RequestHandler) this, FileSearchRequest.class);
        context.addHandler((RequestHandler) this, AccountIndexRequest.class);
        context.addHandler((EventHandler) this, DomainCreatedEvent.class);
        context.addHandler((EventHandler) this, DomainDeletedEvent.class);
    }

    /**
     * Unregister all listeners were registered.
     */
    private void unregisterListeners() {
        unregisterConfigListeners();
        context.removeHandler((RequestHandler) this, SearchRequest.class);
        context.removeHandler((RequestHandler) this, FileSearchRequest.class);
        context.removeHandler((RequestHandler) this, AccountIndexRequest.class);
        context.removeHandler((EventHandler) this, DomainCreatedEvent.class);
        context.removeHandler((EventHandler) this, DomainDeletedEvent.class);
    }

    /**
     * Registers configuration listeners.
     */
    private void registerConfigListeners() {
        context.addHandler((RequestHandler) this, GetSearchingConfigurationRequest.class);
        context.addHandler((RequestHandler) this, SetSearchingConfigurationRequest.class);
    }

    /**
     * Removes configuration listeners.
     */
    private void unregisterConfigListeners() {
        context.removeHandler((RequestHandler) this, GetSearchingConfigurationRequest.class);
        context.removeHandler((RequestHandler) this, SetSearchingConfigurationRequest.class);
    }

    /**
     * Loads configuration from file.
     */
    private void loadConfiguration() {
        if (!configFile.readAllowed()) {
            logNoConfiguration();
            configuration = defaultConfiguration;
            return;
        }
        try {
            configuration = configFile.read();
        } catch (Throwable e) {
            logError(e);
            configuration = defaultConfiguration;
        }
    }

    /**
     * Writes specified configuration to config configFile.
     * @param configuration configuration to write.
     */
    private void writeConfiguration(SearchingServiceConfiguration configuration) throws Exception {
        configFile.write(configuration);
    }

    /**
     * Builds new executor.
     */
    private void createExecutor() {
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(STRINGS[2]));
    }

    /**
     * Schedules indexing task.
     */
    private void scheduleIndexing() {
        cancelIndexing();
        Long indexingPeriod = configuration.getIndexingPeriod();
        if (indexingPeriod != null) {
            indexingTask = new PairKeyDescComparator(this, indexingPeriod);
        }
    }

    /**
     * Cancels scheduled indexing.
     */
    private void cancelIndexing() {
        if (indexingTask != null) {
            indexingTask.cancel();
            indexingTask = null;
        }
    }

    /**
     * Takes care of removing file from index.
     * @param file file to remove.
     * @param account account removed file.
     * @param bus event bus.
     */
    private void submitFileRemoval(VfsFile file, Account account, EventBus bus) {
        if (!file.isFile() || account == null) {
            return;
        }

        executor.submit(new FileRemovalTask(searcher, new AccountHomeResolver(bus.getName(), account.getLogin()), file));
    }

    /**
     * Checks pre-condition of execution.
     * @throws ServiceNotStartedException on error.
     */
    private void checkRunning() throws ServiceNotStartedException {
        if (!running || executor == null) {
            throw new ServiceNotStartedException(this);
        }
    }

    /**
     * Writes configuration logging.
     */
    private void logConfig() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, STRINGS[0]);
        }
    }

    /**
     * Writes running logging.
     */
    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[6]);
        }
    }

    /**
     * Writes stopped logging.
     */
    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[4]);
        }
    }

    /**
     * Writes disposed logging.
     */
    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[3]);
        }
    }

    /**
     * Writes start configuration logging.
     */
    private void logStartFailed() {
        if (logger.isLoggable(Level.CONFIG)) {
            String message = String.format(STRINGS[7]);
            logger.log(Level.CONFIG, message);
        }
    }

    /**
     * Writes no config logging.
     */
    private void logNoConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, STRINGS[5]);
        }
    }

    /**
     * Writes error logging.
     * @param t throwable to write.
     */
    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[1], t);
        }
    }
}
