package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.EntryRequestHandler;
import com.elrorio.inet.mft.ExecutionRequest;
import com.elrorio.inet.mft.ExecutionRequestHandler;
import com.elrorio.inet.mft.QueryRequest;
import com.elrorio.inet.mft.QueryRequestHandler;
import com.elrorio.inet.mft.SearchingServiceRequest;
import com.elrorio.inet.mft.SetConfigurationRequest;
import com.elrorio.inet.mft.SetConfigurationRequestHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountEventHandler;
import com.elrorio.inet.mft.datastore.AccountEventListener;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.FileEventHandler;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupEventHandler;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.DomainEventService;
import com.elrorio.inet.mft.subsystems.DomainEventService$Listener;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent$Handler;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent$Handler;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent$Handler;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent$Handler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService extends AbstractService<EventContext>
        implements DomainEventService$Listener, EntryRequestHandler, SetConfigurationRequestHandler,
        AccountEventListener, AccountEventHandler, GroupEventHandler, FileEventHandler,
        FileUploadEvent$Handler, FileDeleteEvent$Handler, FileRenameEvent$Handler, DirectoryDeleteEvent$Handler,
        ExecutionRequestHandler, QueryRequestHandler {

    private final DataFile<SearchingServiceConfiguration> configurationFile;
    private final SearchingServiceConfiguration defaultConfiguration;
    private final SearchingEngine engine;
    private final Logger logger;

    private ExecutorService taskExecutor;
    private SearchingServiceConfiguration configuration;
    private DomainEventService domainEventService;
    private TimerTask indexingTask;

    public static boolean countingEnabled;

    // Encoded string table, decoded once at class load
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SearchingService(DataFile<SearchingServiceConfiguration> configurationFile,
                            SearchingServiceConfiguration defaultConfiguration, SearchingEngine engine) {
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;

        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;

        Assert.notNull(engine);
        this.engine = engine;

        logger = Logger.getLogger(STRINGS[26]);
        logInstanceCreated();
    }

    public void onDomainAvailable(DomainEventService domainEventService, EventContext context) {
        attachDomainEvents(context);
    }

    public void onDomainUnavailable(DomainEventService domainEventService, EventContext context) {
        detachDomainEvents(context);
    }

    public void onDomainDestroyed(DomainEventService domainEventService, EventContext context) {
        logDeletingDomainIndex(context.getName());

        try {
            taskExecutor.submit(new SearchingService$IndexDeleter(engine, new DomainKey(context.getName())));
        } catch (Exception e) {
            logErrorDeletingDomainIndex(e, context.getName());
        }
    }

    public boolean handle(SearchingServiceRequest searchingServiceRequest, EventContext context) throws Request.RequestException {
        searchingServiceRequest.setConfiguration(configuration);
        
        return true;
    }
    
    public boolean handle(SetConfigurationRequest request, EventContext context) throws Request.RequestException {

        SearchingServiceConfiguration configuration = request.getConfiguration();
        logSettingNewConfiguration(configuration);

        try {
            storeConfiguration(configuration);
            this.configuration = configuration;
            startIndexingTask();
            return true;
        } catch (Exception e) {
            logErrorStoringServiceConfiguration(e);
            safeStoreConfiguration(this.configuration);
            throw new Request.RequestException(request, STRINGS[0], e);
        }
    }

    public void handle(AccountUpdatedEvent event) {
        boolean updateAccountIndexUponUpdating = configuration.isUpdateAccountIndexUponUpdating();
        if (updateAccountIndexUponUpdating) {
            logCreatingAccountIndex(event.getDomainName(), event.getLogin());
            try {
                SearchingService$AccountIndexer indexer = new SearchingService$AccountIndexer(event.getDomainName(),
                        engine, new CommonFileSystemFactory(event.getContext()));
                Account account = event.getAccount();
                taskExecutor.submit(new Runnable() {
                    public void run() {
                        indexer.evaluate(account);
                    }
                });
            } catch (Throwable e) {
                logErrorCreatingAccountIndex(e, event.getDomainName(), event.getLogin());
            }
        }
    }

    public void handle(AccountDeletedEvent event) {
        logDeletingAccountIndex(event.getDomainName(), event.getLogin());

        try {
            taskExecutor.submit(new SearchingService$IndexDeleter(engine, new AccountKey(event.getDomainName(), event.getLogin())));
        } catch (Throwable e) {
            logErrorDeletingAccountIndex(e, event.getDomainName(), event.getLogin());
        }
    }

    public void handle(GroupUpdatedEvent event) {
        boolean updateGroupIndexUponUpdating = configuration.isUpdateGroupIndexUponUpdating();
        if (updateGroupIndexUponUpdating) {
            logCreatingGroupIndex(event.getDomainName(), event.getGroupName());
            try {
                SearchingService$GroupIndexer indexer = new SearchingService$GroupIndexer(event.getDomainName(),
                        "", engine, new CommonFileSystemFactory(event.getContext()));
                Group group = event.getGroup();
                taskExecutor.submit(new Runnable() {
                    public void run() {
                        indexer.evaluate(group);
                    }
                });
            } catch (Throwable e) {
                logErrorCreatingGroupIndex(e, event.getDomainName(), event.getGroupName());
            }
        }
    }

    public void handle(GroupDeletedEvent event) {
        logDeletingGroupIndex(event.getDomainName(), event.getGroupName());

        try {
            taskExecutor.submit(new SearchingService$IndexDeleter(engine, new GroupKey(event.getDomainName(),
                    event.getGroupName())));
        } catch (Throwable e) {
            logErrorDeletingGroupIndex(e, event.getDomainName(), event.getGroupName());
        }
    }

    public void handle(FileUploadEvent event) {
        boolean updateFileIndexUponUpload = configuration.isUpdateFileIndexUponUpload();
        if (!updateFileIndexUponUpload) {
            return;
        }
        final EventContext domain = event.getContext();
        final VfsFile file = event.getFile();
        final Account account = event.getAccount();

        if (!file.isFile()) {
            return;
        }

        logCreatingFileIndex(event.getContext().getName(), event.getUsername(), file);

        try {
            SearchingService$FileIndexer fileIndexer = new SearchingService$FileIndexer(engine, domain, account, file, new CommonFileSystemFactory(domain, false));
            taskExecutor.submit(fileIndexer);
        } catch (Throwable e) {
            logErrorCreatingFileIndex(e, event.getContext().getName(), event.getUsername(), file);
        }
    }

    public void handle(FileDeleteEvent event) {
        EventContext domain = event.getContext();
        VfsFile file = event.getFile();
        Account account = event.getAccount();

        try {
            deleteFileIndex(file, account, domain);
        } catch (Throwable e) {
            logErrorDeletingFileIndex(e, domain.getName(), account.getLogin(), file);
        }
    }

    public void handle(FileRenameEvent event) {
        boolean updateFileIndexUponRename = configuration.isUpdateFileIndexUponRename();
        if (!updateFileIndexUponRename) {
            return;
        }
        EventContext domain = event.getContext();
        VfsFile file = event.getFile();
        VfsFile newFile = event.getNewFile();
        Account account = event.getAccount();

        if (account == null) {
            return;
        }

        logRenamingFileIndex(domain.getName(), account.getLogin(), file);

        try {
            if (file.isFile()) {
                deleteFileIndex(file, account, domain);
            }
            if (newFile.isFile()) {
                taskExecutor.submit(new SearchingService$FileIndexer(engine, domain, account,
                        newFile, new CommonFileSystemFactory(domain, false)));
            }
        } catch (Throwable e) {
            logErrorRenamingFileIndex(e, domain.getName(), account.getLogin(), file);
        }
    }

    public void handle(DirectoryDeleteEvent event) {
        EventContext domain = event.getContext();
        VfsFile file = event.getFile();
        Account account = event.getAccount();

        try {
            deleteFileIndex(file, account, domain);
        } catch (Throwable e) {
            logErrorDeletingFileIndex(e, domain.getName(), account.getLogin(), file);
        }
    }

    public boolean handle(ExecutionRequest request, EventContext context) throws Request.RequestException {
        
        logStartingIndexing();
        
        try {
            taskExecutor.submit(new SearchingService$Indexer(this.context, engine));
            return true;
        } catch (Throwable e) {
            logErrorStartingIndexing();
            throw new Request.RequestException(request, STRINGS[12], e);
        }
    }
    
    public boolean handle(QueryRequest request, EventContext context) throws Request.RequestException {

        logSearchRequest(request);

        try {
            IndexKey accountKey = new AccountKey(request.getFirst(), request.getSecond());
            Collection<VfsFile> results = engine.search(accountKey, request.getVisitable());
            String groupName = request.getThird();
            if (groupName != null) {
                IndexKey groupKey = new GroupKey(request.getFirst(), groupName);
                results.addAll(engine.search(groupKey, request.getVisitable()));
            }
            request.setResults(results);

            return true;
        } catch (Throwable e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[20] + configurationFile + STRINGS[22] + defaultConfiguration + STRINGS[21] + configuration + STRINGS[19] + engine + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        configuration = restoreConfiguration();
        logServiceStarted();
        taskExecutor = Executors.newSingleThreadExecutor();
        domainEventService = (DomainEventService) new DomainEventService(context).start(this);
        attach();
        startIndexingTask();
    }
    
    @Override
    protected void actualStop() {
        domainEventService.stop();
        detach();
        stopIndexingTask();
        taskExecutor.shutdown();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    private void attach() {
        context.attach(this, SearchingServiceRequest.class);
        context.attach(this, SetConfigurationRequest.class);
        context.attach(this, ExecutionRequest.class);
        context.attach(this, QueryRequest.class);
    }

    private void detach() {
        context.detach(this, SearchingServiceRequest.class);
        context.detach(this, SetConfigurationRequest.class);
        context.detach(this, ExecutionRequest.class);
        context.detach(this, QueryRequest.class);
    }

    private void attachDomainEvents(EventContext context) {
        context.bind(AccountUpdatedEvent.class, this);
        context.bind(AccountDeletedEvent.class, this);
        context.bind(GroupUpdatedEvent.class, this);
        context.bind(GroupDeletedEvent.class, this);
        context.bind(FileUploadEvent.class, this);
        context.bind(FileDeleteEvent.class, this);
        context.bind(FileRenameEvent.class, this);
        context.bind(DirectoryDeleteEvent.class, this);
    }

    private void detachDomainEvents(EventContext context) {
        context.detach(this, QueryRequest.class);
        context.unbind(AccountUpdatedEvent.class, this);
        context.unbind(AccountDeletedEvent.class, this);
        context.unbind(GroupUpdatedEvent.class, this);
        context.unbind(GroupDeletedEvent.class, this);
        context.unbind(FileUploadEvent.class, this);
        context.unbind(FileDeleteEvent.class, this);
        context.unbind(FileRenameEvent.class, this);
        context.unbind(DirectoryDeleteEvent.class, this);
    }

    private SearchingServiceConfiguration restoreConfiguration() {
        SearchingServiceConfiguration configuration;
        if (!configurationFile.readAllowed()) {
            logConfigurationFileNotAvailable();
            configuration = defaultConfiguration;
        } else {
            try {
                configuration = configurationFile.read();
            } catch (Throwable e) {
                logErrorRestoringConfiguration(e);
                configuration = defaultConfiguration;
            }
        }
        return configuration;
    }

    private void storeConfiguration(SearchingServiceConfiguration configuration) throws Exception { configurationFile.write(configuration); }

    private void safeStoreConfiguration(SearchingServiceConfiguration configuration) {
        try {
            storeConfiguration(configuration);
        } catch (Throwable e) {
            logErrorStoringOriginalConfiguration(e);
        }
    }

    private void startIndexingTask() {
        stopIndexingTask();
        Long indexingPeriod = configuration.getIndexingPeriod();
        if (indexingPeriod != null) {
            indexingTask = new SearchingService$IndexingTask(taskExecutor, context, engine, indexingPeriod);
        }
    }

    private void stopIndexingTask() {
        if (indexingTask != null) {
            indexingTask.cancel();
        }
        indexingTask = null;
    }

    private void deleteFileIndex(VfsFile file, Account account, EventContext domain) throws Exception {
        if (!file.isFile() || account == null) {
            return;
        }
        logDeletingFileIndex(domain.getName(), account.getLogin(), file);

        SearchingService$FileIndexDeleter fileIndexAccountDeleter = new SearchingService$FileIndexDeleter(engine,
                new AccountKey(domain.getName(), account.getLogin()), file);

        taskExecutor.submit(fileIndexAccountDeleter);
        String groupName = account.getGroupName();
        if (groupName == null) {
            return;
        }

        SearchingService$FileIndexDeleter fileIndexGroupDeleter = new SearchingService$FileIndexDeleter(engine,
                new GroupKey(domain.getName(), groupName), file);

        taskExecutor.submit(fileIndexGroupDeleter);
    }

    private void logInstanceCreated() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, STRINGS[24]);
        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }
        logger.log(Level.CONFIG, STRINGS[23] + this);
    }

    private void logServiceStarted() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, STRINGS[18]);
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, STRINGS[17] + configuration);
        }
    }

    private void logServiceStopped() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, STRINGS[28]);
    }

    private void logServiceDisposed() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, STRINGS[35]);
    }

    private void logConfigurationFileNotAvailable() {
        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }
        logger.log(Level.CONFIG, STRINGS[15]);
    }

    private void logErrorRestoringConfiguration(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, STRINGS[29], e);
    }
    
    private void logErrorStoringServiceConfiguration(Exception e) {

        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, STRINGS[0], e);
    }

    private void logErrorStoringOriginalConfiguration(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, STRINGS[10], e);
    }

    private void logDeletingDomainIndex(String domainName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(STRINGS[8], domainName));
    }

    private void logErrorDeletingDomainIndex(Throwable e, String domainName) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String message = String.format(STRINGS[5], domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logSettingNewConfiguration(SearchingServiceConfiguration configuration) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, STRINGS[11] + configuration);
    }

    private void logCreatingAccountIndex(String domainName, String login) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String message = String.format(STRINGS[6], login, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorCreatingAccountIndex(Throwable e, String domainName, String login) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String message = String.format(STRINGS[1], login, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logDeletingAccountIndex(String domainName, String login) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String message = String.format(STRINGS[7], login, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorDeletingAccountIndex(Throwable e, String domainName, String login) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String message = String.format(STRINGS[32], login, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logCreatingGroupIndex(String domainName, String groupName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String message = String.format(STRINGS[31], groupName, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorCreatingGroupIndex(Throwable e, String domainName, String groupName) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String message = String.format(STRINGS[25], groupName, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logDeletingGroupIndex(String domainName, String groupName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String message = String.format(STRINGS[16], groupName, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorDeletingGroupIndex(Throwable e, String domainName, String groupName) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String message = String.format(STRINGS[34], groupName, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logCreatingFileIndex(String domainName, String username, VfsFile file) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        final String message = String.format(STRINGS[14], file.getPath(), username, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorCreatingFileIndex(Throwable e, String domainName, String username, VfsFile file) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        final String message = String.format(STRINGS[27], file.getPath(), username, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logDeletingFileIndex(String domainName, String username, VfsFile file) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        final String message = String.format(STRINGS[4], file.getPath(), username, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorDeletingFileIndex(Throwable e, String domainName, String username, VfsFile file) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        final String message = String.format(STRINGS[9], file.getPath(), username, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logRenamingFileIndex(String domainName, String username, VfsFile file) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        final String message = String.format(STRINGS[3], file.getPath(), username, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorRenamingFileIndex(Throwable e, String domainName, String username, VfsFile file) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        final String message = String.format(STRINGS[13], file.getPath(), username, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logStartingIndexing() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, STRINGS[2]);
    }

    private void logErrorStartingIndexing() {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, STRINGS[30]);
    }

    private void logSearchRequest(QueryRequest request) {
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }
        final String message = String.format(STRINGS[33], request.getSecond(), request.getFirst(), request.getVisitable());
        logger.log(Level.FINER, message);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
 }
