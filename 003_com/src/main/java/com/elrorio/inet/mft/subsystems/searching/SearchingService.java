package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.ConfigurationRequestListener;
import com.elrorio.inet.mft.FixedSearchingConfigurationRequest;
import com.elrorio.inet.mft.IndexingServiceHandler;
import com.elrorio.inet.mft.IndexingServiceListener;
import com.elrorio.inet.mft.SearchRequestListener;
import com.elrorio.inet.mft.SearchingConfigurationRequest;
import com.elrorio.inet.mft.ServiceRequest;
import com.elrorio.inet.mft.StartIndexingRequest;
import com.elrorio.inet.mft.datastore.AccountChangeListener;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountEventHandler;
import com.elrorio.inet.mft.datastore.AccountEventListener;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupChangeListener;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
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
import com.elrorio.inet.vfs.VirtualFile;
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

public class SearchingService extends AbstractService<EventContext> implements DomainEventService$Listener, IndexingServiceListener, IndexingServiceHandler, AccountEventHandler, AccountEventListener, GroupChangeListener, AccountChangeListener, FileUploadEvent$Handler, FileDeleteEvent$Handler, FileRenameEvent$Handler, DirectoryDeleteEvent$Handler, ConfigurationRequestListener, SearchRequestListener {

    private final DataFile<SearchingServiceConfiguration> configurationFile;
    private final SearchingServiceConfiguration defaultConfiguration;
    private final SearchingEngine engine;
    private final Logger logger;

    private ExecutorService taskExecutor;
    private SearchingServiceConfiguration configuration;
    private DomainEventService domainEventService;
    private TimerTask indexingTask;
    public static boolean eventFlagEnabled;

    public SearchingService(DataFile<SearchingServiceConfiguration> configurationFile, SearchingServiceConfiguration defaultConfiguration, SearchingEngine engine) {
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;

        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;

        Assert.notNull(engine);
        this.engine = engine;

        logger = Logger.getLogger(messages[27]);

        logInstanceCreated();
    }

    public void onDomainAvailable(DomainEventService sender, EventContext context) {
        attachDomainEvents(context);
    }

    public void onDomainUnavailable(DomainEventService sender, EventContext context) {
        detachDomainEvents(context);
    }

    public void onDomainDestroyed(DomainEventService sender, EventContext context) {
        logDeletingDomainIndex(context.getName());
        try {
            taskExecutor.submit(new SearchingService$IndexDeleter(engine, new DomainKey(context.getName())));
        } catch (Exception e) {
            logErrorDeletingDomainIndex(e, context.getName());
        }
    }

    public boolean handle(SearchingConfigurationRequest request, EventContext context) throws Request.RequestException {
        request.setConfiguration(configuration);
        return true;
    }

    public boolean handle(FixedSearchingConfigurationRequest request, EventContext context) throws Request.RequestException {
        SearchingServiceConfiguration newConfiguration = request.getConfiguration();

        logSettingNewConfiguration(newConfiguration);

        try {
            storeConfiguration(newConfiguration);
            configuration = newConfiguration;
            startIndexingTask();
            return true;
        } catch (Exception e) {
            logErrorStoringServiceConfiguration(e);

            safeStoreConfiguration(configuration);

            throw new Request.RequestException(request, messages[1], e);
        }
    }

    public void handle(AccountUpdatedEvent event) {
        if (!configuration.isUpdateAccountIndexUponUpdating()) {
            return;
        }

        logCreatingAccountIndex(event.getDomainName(), event.getLogin());

        try {
            SearchingService$AccountIndexer indexer = new SearchingService$AccountIndexer(event.getDomainName(), engine, new CommonFileSystemFactory(event.getContext()));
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

    public void handle(AccountDeletedEvent event) {
        logDeletingAccountIndex(event.getDomainName(), event.getLogin());
        try {
            taskExecutor.submit(new SearchingService$IndexDeleter(engine, new AccountKey(event.getDomainName(), event.getLogin())));
        } catch (Throwable e) {
            logErrorDeletingAccountIndex(e, event.getDomainName(), event.getLogin());
        }
    }

    public void handle(GroupUpdatedEvent event) {
        if (!configuration.isUpdateGroupIndexUponUpdating()) {
            return;
        }

        logCreatingGroupIndex(event.getDomainName(), event.getGroupName());

        try {
            SearchingService$GroupIndexer indexer = new SearchingService$GroupIndexer(event.getDomainName(), "", engine, new CommonFileSystemFactory(event.getContext()));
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

    public void handle(GroupDeletedEvent event) {
        logDeletingGroupIndex(event.getDomainName(), event.getGroupName());
        try {
            taskExecutor.submit(new SearchingService$IndexDeleter(engine, new GroupKey(event.getDomainName(), event.getGroupName())));
        } catch (Throwable e) {
            logErrorDeletingGroupIndex(e, event.getDomainName(), event.getGroupName());
        }
    }

    public void handle(FileUploadEvent event) {
        if (!configuration.isUpdateFileIndexUponUpload()) {
            return;
        }
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();

        if (!file.isFile()) {
            return;
        }

        logCreatingFileIndex(event.getContext().getName(), event.getUsername(), file);

        try {
            taskExecutor.submit(new SearchingService$FileIndexer(engine, context, account, file, new CommonFileSystemFactory(context, false)));
        } catch (Throwable e) {
            logErrorCreatingFileIndex(e, event.getContext().getName(), event.getUsername(), file);
        }
    }

    public void handle(FileDeleteEvent event) {
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();

        try {
            deleteFileIndex(file, account, context);
        } catch (Throwable e) {
            logErrorDeletingFileIndex(e, context.getName(), account.getLogin(), file);
        }
    }

    public void handle(FileRenameEvent event) {
        if (!configuration.isUpdateFileIndexUponRename()) {
            return;
        }
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        VirtualFile newFile = event.getNewFile();
        Account account = event.getAccount();

        if (account == null) {
            return;
        }

        logRenamingFileIndex(context.getName(), account.getLogin(), file);

        try {
            if (file.isFile()) {
                deleteFileIndex(file, account, context);
            }

            if (newFile.isFile()) {
                taskExecutor.submit(new SearchingService$FileIndexer(engine, context, account, newFile, new CommonFileSystemFactory(context, false)));
            }
        } catch (Throwable e) {
            logErrorRenamingFileIndex(e, context.getName(), account.getLogin(), file);
        }
    }

    public void handle(DirectoryDeleteEvent event) {
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();

        try {
            deleteFileIndex(file, account, context);
        } catch (Throwable e) {
            logErrorDeletingFileIndex(e, context.getName(), account.getLogin(), file);
        }
    }

    public boolean handle(StartIndexingRequest request, EventContext context) throws Request.RequestException {
        logStartingIndexing();
        try {
            taskExecutor.submit(new SearchingService$Indexer(this.context, engine));
            return true;
        } catch (Throwable e) {
            logErrorStartingIndexing();
            throw new Request.RequestException(request, messages[11], e);
        }
    }

    public boolean handle(ServiceRequest request, EventContext context) throws Request.RequestException {
        logSearchRequest(request);
        try {
            AccountKey accountKey = new AccountKey(request.getName(), request.getAddress());
            Collection result = engine.search(accountKey, request.getTarget());

            if (request.getExtra() != null) {
                GroupKey groupKey = new GroupKey(request.getName(), request.getExtra());
                result.addAll(engine.search(groupKey, request.getTarget()));
            }

            request.setValues(result);
            return true;
        } catch (Throwable e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public String toString() {
        return messages[28] + configurationFile + messages[30] + defaultConfiguration + messages[31] + configuration + messages[29] + engine + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        this.configuration = restoreConfiguration();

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
        context.attach(this, SearchingConfigurationRequest.class);
        context.attach(this, FixedSearchingConfigurationRequest.class);
        context.attach(this, StartIndexingRequest.class);
        context.attach(this, ServiceRequest.class);
    }

    private void detach() {
        context.detach(this, SearchingConfigurationRequest.class);
        context.detach(this, FixedSearchingConfigurationRequest.class);
        context.detach(this, StartIndexingRequest.class);
        context.detach(this, ServiceRequest.class);
    }

    private void attachDomainEvents(EventContext domainContext) {
        domainContext.bind(AccountUpdatedEvent.class, this);
        domainContext.bind(AccountDeletedEvent.class, this);
        domainContext.bind(GroupUpdatedEvent.class, this);
        domainContext.bind(GroupDeletedEvent.class, this);
        domainContext.bind(FileUploadEvent.class, this);
        domainContext.bind(FileDeleteEvent.class, this);
        domainContext.bind(FileRenameEvent.class, this);
        domainContext.bind(DirectoryDeleteEvent.class, this);
    }

    private void detachDomainEvents(EventContext domainContext) {
        domainContext.detach(this, ServiceRequest.class);

        domainContext.unbind(AccountUpdatedEvent.class, this);
        domainContext.unbind(AccountDeletedEvent.class, this);
        domainContext.unbind(GroupUpdatedEvent.class, this);
        domainContext.unbind(GroupDeletedEvent.class, this);
        domainContext.unbind(FileUploadEvent.class, this);
        domainContext.unbind(FileDeleteEvent.class, this);
        domainContext.unbind(FileRenameEvent.class, this);
        domainContext.unbind(DirectoryDeleteEvent.class, this);
    }

    private SearchingServiceConfiguration restoreConfiguration() {
        if (!configurationFile.readAllowed()) {
            logConfigurationFileNotAvailable();
            return defaultConfiguration;
        }

        try {
            return configurationFile.read();
        } catch (Throwable e) {
            logErrorRestoringConfiguration(e);

            return defaultConfiguration;
        }
    }

    private void storeConfiguration(SearchingServiceConfiguration configuration) throws Exception {
        configurationFile.write(configuration);
    }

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

    private void deleteFileIndex(VirtualFile file, Account account, EventContext context) throws Exception {
        if (!file.isFile() || account == null) {
            return;
        }

        logDeletingFileIndex(context.getName(), account.getLogin(), file);

        taskExecutor.submit(new SearchingService$FileIndexDeleter(engine, new AccountKey(context.getName(), account.getLogin()), file));
        if (account.getGroupName() == null) {
            return;
        }

        taskExecutor.submit(new SearchingService$FileIndexDeleter(engine, new GroupKey(context.getName(), account.getGroupName()), file));
    }

    private void logInstanceCreated() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        logger.log(Level.INFO, messages[3]);

        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }

        logger.log(Level.CONFIG, messages[2] + this);
    }

    private void logServiceStarted() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        logger.log(Level.INFO, messages[4]);

        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }

        logger.log(Level.CONFIG, messages[5] + configuration);
    }

    private void logServiceStopped() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        logger.log(Level.INFO, messages[8]);
    }

    private void logServiceDisposed() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        logger.log(Level.INFO, messages[13]);
    }

    private void logConfigurationFileNotAvailable() {
        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }

        logger.log(Level.CONFIG, messages[26]);
    }

    private void logErrorRestoringConfiguration(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING, messages[0], e);
    }

    private void logErrorStoringServiceConfiguration(Exception e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING, messages[1], e);
    }

    private void logErrorStoringOriginalConfiguration(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING, messages[23], e);
    }

    private void logDeletingDomainIndex(String domainName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, String.format(messages[10], domainName));
    }

    private void logErrorDeletingDomainIndex(Throwable e, String domainName) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        String message = String.format(messages[34], domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logSettingNewConfiguration(SearchingServiceConfiguration newConfiguration) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, messages[16] + newConfiguration);
    }

    private void logCreatingAccountIndex(String domainName, String username) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        String message = String.format(messages[19], username, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorCreatingAccountIndex(Throwable e, String domainName, String username) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        String message = String.format(messages[18], username, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logDeletingAccountIndex(String domainName, String username) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        String message = String.format(messages[25], username, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorDeletingAccountIndex(Throwable e, String domainName, String username) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        String message = String.format(messages[21], username, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logCreatingGroupIndex(String domainName, String groupName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        String message = String.format(messages[33], groupName, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorCreatingGroupIndex(Throwable e, String domainName, String groupName) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        String message = String.format(messages[20], groupName, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logDeletingGroupIndex(String domainName, String groupName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        String message = String.format(messages[17], groupName, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorDeletingGroupIndex(Throwable e, String domainName, String groupName) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        String message = String.format(messages[32], groupName, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logCreatingFileIndex(String domainName, String username, VirtualFile file) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        String message = String.format(messages[14], file.getPath(), username, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorCreatingFileIndex(Throwable e, String domainName, String username, VirtualFile file) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        String message = String.format(messages[22], file.getPath(), username, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logDeletingFileIndex(String domainName, String username, VirtualFile file) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        String message = String.format(messages[6], file.getPath(), username, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorDeletingFileIndex(Throwable e, String domainName, String username, VirtualFile file) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        String message = String.format(messages[12], file.getPath(), username, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logRenamingFileIndex(String domainName, String username, VirtualFile file) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        String message = String.format(messages[24], file.getPath(), username, domainName);
        logger.log(Level.FINE, message);
    }

    private void logErrorRenamingFileIndex(Throwable e, String domainName, String username, VirtualFile file) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        String message = String.format(messages[7], file.getPath(), username, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private void logStartingIndexing() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, messages[35]);
    }

    private void logErrorStartingIndexing() {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING, messages[9]);
    }

    private void logSearchRequest(ServiceRequest request) {
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }

        String message = String.format(messages[15], request.getAddress(), request.getName(), request.getTarget());
        logger.log(Level.FINER, message);
    }

    private static final String[] messages = new String[]{ decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        int i = chars.length;
        if (i < 2)
            chars[0] ^= 117;
        return chars;
    }

    // Reverses the string obfuscation: XOR with a key chosen by position modulo 5.
    private static String decodeString(char[] chars) {
        for (int i1 = 0; i1 < chars.length; i1++) {
            char c = chars[i1];
            switch (i1 % 5) {
            case 0:
                c ^= 0x13;
                break;

            case 1:
                c ^= '@';
                break;

            case 2:
                c ^= '\t';
                break;

            case 3:
                c ^= '\r';
                break;

            default:
                c ^= 0x75;
                break;
            }
            chars[i1] = c;
        }
        return new String(chars).intern();
    }
}
