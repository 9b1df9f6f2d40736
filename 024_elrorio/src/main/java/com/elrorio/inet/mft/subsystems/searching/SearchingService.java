package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.transfer.ClassRequest;
import com.elrorio.inet.transfer.RebuildIndexRequest;
import com.elrorio.inet.transfer.SearchAccountsRequest;
import com.elrorio.inet.transfer.SearchingConfigurationRequest;
import com.elrorio.inet.transfer.SearchingConfigurationRequest2;
import com.elrorio.inet.transfer.SearchingConfigurationHandler;
import com.elrorio.inet.transfer.SearchingServiceHandler;
import com.elrorio.inet.transfer.SearchingServiceListener;
import com.elrorio.inet.transfer.TaggingRequest;
import com.elrorio.inet.transfer.IndexUpdateHandler;
import com.elrorio.inet.transfer.EventRequestHandler2;
import com.elrorio.inet.transfer.ParameterMapRequest;
import com.elrorio.inet.transfer.ParameterMapRequestHandler;
import com.elrorio.inet.transfer.TaggedRequest;
import com.elrorio.inet.transfer.TaggedRequestHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.subsystems.VirtualFileCollectionBuilder;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event.EventHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService extends AbstractService<EventContext> implements SearchingConfigurationHandler, EventRequestHandler2, SearchingServiceHandler, SearchingServiceListener, TaggedRequestHandler,
        IndexUpdateHandler, ParameterMapRequestHandler,
        DomainCreatedEvent.Handler, DomainDeletedEvent.Handler, AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler, GroupUpdatedEvent.Handler,
        GroupDeletedEvent.Handler, FileUploadEvent.Handler, FileDeleteEvent.Handler, FileRenameEvent.Handler, DirectoryDeleteEvent.Handler
{

    private final DataFile<SearchingServiceConfiguration> configFile;
    private final SearchingServiceConfiguration defaultConfiguration;
    private final SearchIndex index;
    private final Logger logger;
    private ExecutorService executor;
    private SearchingServiceConfiguration configuration;
    private TimerTask indexingTask;
    private boolean running;
    public static int operationCount = 0;
    // Log messages, decoded at class initialization
    private static final String[] messages = new String[]{
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars(""))
    };

    public SearchingService(DataFile<SearchingServiceConfiguration> configFile, SearchingServiceConfiguration defaultConfiguration,
                            SearchIndex index) {
        Assert.notNull(configFile);
        this.configFile = configFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(index);
        this.index = index;

        logger = Logger.getLogger(messages[15]);
        logCreated();
    }

    public synchronized void getConfiguration(SearchingConfigurationRequest request, EventContext ctx) throws RequestException {
        request.setSearchingConfiguration(configuration);
    }

    public synchronized void updateConfiguration(SearchingConfigurationRequest2 request, EventContext ctx) throws RequestException {
        SearchingServiceConfiguration configuration = request.getConfiguration();
        logConfigurationChange(configuration);
        try {
            saveConfiguration(configuration);
            this.configuration = configuration;
            if (running) {
                scheduleIndexing();
            }
            context.post(new SearchingServiceConfigurationChangedEvent(this.configuration));
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
    }

    public void rebuildIndex(RebuildIndexRequest request, EventContext ctx) throws RequestException {
        logRebuild();
        try {
            executor.submit(new ReindexAllTask(context, index));
        } catch (Throwable e) {
            throw new RequestException(request, e);
        }
    }

    public void searchAccounts(SearchAccountsRequest request, EventContext ctx) throws RequestException {
        int oc = operationCount;
        logSearch(request);
        try {
            FilePairQuery filter = new FilePairQuery(request.getDomainName(), request.getLogin());
            Collection files = index.search(filter, request.getTarget());
            for (Group group : request.getGroups()) {
                FileCopyQuery groupQuery = new FileCopyQuery(request.getDomainName(), group.getName());
                files.addAll(index.search(groupQuery, request.getTarget()));
                if (oc != 0) break;
            }
            request.setResults(files);
        } catch (Throwable e) {
            throw new RequestException(request, e);
        }
        if (AbstractEvent.counter != 0) {
            operationCount = ++oc;
        }
    }

    public void findTags(TaggedRequest request, EventContext ctx) throws RequestException {
        try {
            FilePairQuery filter = new FilePairQuery(request.getName(), request.getLabel());
            request.setTags(index.getTerms(filter, request.getFolder()));
        } catch (Throwable e) {
            throw new RequestException(request, e);
        }
    }

    public void updateIndex(TaggingRequest request, EventContext ctx) throws RequestException {
        logIndexUpdate(request);
        try {
            FilePairQuery filter = new FilePairQuery(request.getName(), request.getTag());
            index.addFile(filter, request.getFile(), request.getTags());
        } catch (Throwable e) {
            throw new RequestException(request, e);
        }
    }

    public void loadValues(ParameterMapRequest request, EventContext ctx) throws RequestException {
        try {
            FilePairQuery filter = new FilePairQuery(request.getName(), request.getValue());
            request.addValues(index.getTermCounts(filter));
        } catch (IndexException e) {
            throw new RequestException(request, e);
        }
    }

    public synchronized void handle(DomainCreatedEvent event, EventContext ctx) {
        int oc = operationCount;
        EventContext context = event.getDomain();
        context.bind(AccountUpdatedEvent.class, this);
        context.bind(AccountDeletedEvent.class, this);
        context.bind(GroupUpdatedEvent.class, this);
        context.bind(GroupDeletedEvent.class, this);
        context.bind(FileUploadEvent.class, this);
        context.bind(FileDeleteEvent.class, this);
        context.bind(FileRenameEvent.class, this);
        context.bind(DirectoryDeleteEvent.class, this);
        if (oc != 0) {int c = AbstractEvent.counter; ++c; AbstractEvent.counter = c;}
    }

    public synchronized void handle(DomainDeletedEvent event, EventContext ctx) {
        EventContext context = event.getDomain();

        context.unbind(AccountUpdatedEvent.class, this);
        context.unbind(AccountDeletedEvent.class, this);
        context.unbind(GroupUpdatedEvent.class, this);
        context.unbind(GroupDeletedEvent.class, this);
        context.unbind(FileUploadEvent.class, this);
        context.unbind(FileDeleteEvent.class, this);
        context.unbind(FileRenameEvent.class, this);
        context.unbind(DirectoryDeleteEvent.class, this);

        logDomainRemoved(context.getName());
        try {
            executor.submit(new IndexRemovalTask(index, new ValueQuery(context.getName())));
        } catch (Exception e) {
            logDomainRemovalFailure(context.getName(), e);
        }
    }

    public void handle(AccountUpdatedEvent event) {
        if (!configuration.isUpdateAccountIndexUponUpdating()) {
            return;
        }

        logAccountUpdated(event.getDomainName(), event.getLogin());
        try {
            AccountProcessor processor = new AccountProcessor(event.getDomainName(), index, new VirtualFileCollectionBuilder(event.getContext()));
            Account account = event.getAccount();
            AccountUpdateTask task = new AccountUpdateTask(this, processor, account);
            executor.submit(task);
        } catch (Throwable e) {
            logAccountUpdateFailure(e, event.getDomainName(), event.getLogin());
        }
    }

    public void handle(AccountDeletedEvent event) {
        logAccountDeleted(event.getDomainName(), event.getLogin());
        try {
            executor.submit(new IndexRemovalTask(index, new FilePairQuery(event.getDomainName(), event.getLogin())));
        } catch (Throwable e) {
            logAccountDeleteFailure(e, event.getDomainName(), event.getLogin());
        }
    }

    public void handle(GroupUpdatedEvent event) {
        if (!configuration.isUpdateGroupIndexUponUpdating()) {
            return;
        }

        logGroupUpdated(event.getDomainName(), event.getGroupName());
        try {
            GroupProcessor processor = new GroupProcessor(event.getDomainName(), "", index, new VirtualFileCollectionBuilder(event.getContext()));
            Group group = event.getGroup();
            GroupUpdateTask task = new GroupUpdateTask(this, processor, group);
            executor.submit(task);
        } catch (Throwable e) {
            logGroupUpdateFailure(e, event.getDomainName(), event.getGroupName());
        }
    }

    public void handle(GroupDeletedEvent event) {
        logGroupDeleted(event.getDomainName(), event.getGroupName());
        try {
            executor.submit(new IndexRemovalTask(index, new FileCopyQuery(event.getDomainName(), event.getGroupName())));
        } catch (Throwable e) {
            logGroupDeleteFailure(e, event.getDomainName(), event.getGroupName());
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

        logFileUploaded(event.getContext().getName(), event.getUsername(), file);
        try {
            executor.submit(new AccountSearchTask(index, context, account, file, new VirtualFileCollectionBuilder(context, false)));
        } catch (Throwable e) {
            logFileUploadFailure(e, event.getContext().getName(), event.getUsername(), file);
        }
    }

    public void handle(FileDeleteEvent event) {
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();
        try {
            removeFileFromIndex(file, account, context);
        } catch (Throwable e) {
            logFileDeleteFailure(e, context.getName(), account.getLogin(), file);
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

        logFileRenamed(context.getName(), account.getLogin(), file);
        try {
            if (file.isFile()) {
                removeFileFromIndex(file, account, context);
            }
            if (newFile.isFile()) {
                executor.submit(new AccountSearchTask(index, context, account, newFile, new VirtualFileCollectionBuilder(context, false)));
            }
        } catch (Throwable e) {
            logFileRenameFailure(e, context.getName(), account.getLogin(), file);
        }
    }

    public void handle(DirectoryDeleteEvent event) {
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();
        try {
            removeFileFromIndex(file, account, context);
        } catch (Throwable e) {
            logFileDeleteFailure(e, context.getName(), account.getLogin(), file);
        }
    }

    @Override
    public String toString() {
        return messages[5] +
                configFile +
                messages[6] +
                defaultConfiguration +
                messages[4] +
                configuration +
                messages[7] +
                index + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            configuration = loadConfiguration();
            executor = Executors.newSingleThreadExecutor();
            context.post(new ClassRequest(getClass()));
            running = true;
            logStart();
            attachRequestHandlers();
            scheduleIndexing();
        } catch (RequestException e) {
            logStartFailure();
            attachConfigurationHandlers();
        }
    }

    @Override
    protected void actualStop() {
        if (running) {
            running = false;
            detachRequestHandlers();
            cancelIndexing();
            executor.shutdown();
            if (operationCount != 0) {
                detachConfigurationHandlers();
            }
        } else {
            detachConfigurationHandlers();
        }
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    private void attachRequestHandlers() {
        attachConfigurationHandlers();
        context.attach((RequestHandler) this, RebuildIndexRequest.class);
        context.attach((RequestHandler) this, SearchAccountsRequest.class);
        context.attach((RequestHandler) this, TaggedRequest.class);
        context.attach((RequestHandler) this, TaggingRequest.class);
        context.attach((RequestHandler) this, ParameterMapRequest.class);
        context.attach((EventHandler) this, DomainCreatedEvent.class);
        context.attach((EventHandler) this, DomainDeletedEvent.class);
    }

    private void attachConfigurationHandlers() {
        context.attach((RequestHandler) this, SearchingConfigurationRequest.class);
        context.attach((RequestHandler) this, SearchingConfigurationRequest2.class);
    }

    private void detachRequestHandlers() {
        detachConfigurationHandlers();
        context.detach((RequestHandler) this, RebuildIndexRequest.class);
        context.detach((RequestHandler) this, SearchAccountsRequest.class);
        context.detach((RequestHandler) this, TaggedRequest.class);
        context.detach((RequestHandler) this, TaggingRequest.class);
        context.detach((RequestHandler) this, ParameterMapRequest.class);
        context.detach((EventHandler) this, DomainCreatedEvent.class);
        context.detach((EventHandler) this, DomainDeletedEvent.class);
    }

    private void detachConfigurationHandlers() {
        context.detach((RequestHandler) this, SearchingConfigurationRequest.class);
        context.detach((RequestHandler) this, SearchingConfigurationRequest2.class);
    }

    private SearchingServiceConfiguration loadConfiguration() {
        if (!configFile.readAllowed()) {
            logMissingConfiguration();
            return defaultConfiguration;
        }

        try {
            return configFile.read();
        } catch (Throwable t) {
            logLoadFailure(t);
            return defaultConfiguration;
        }
    }

    private void saveConfiguration(SearchingServiceConfiguration config) throws Exception {
        configFile.write(config);
    }

    private void scheduleIndexing() {
        cancelIndexing();

        Long period = configuration.getIndexingPeriod();
        if (period != null) {
            indexingTask = new PeriodicIndexTask(executor, context, index, period);
        }
    }

    private void cancelIndexing() {
        if (indexingTask != null) {
            indexingTask.cancel();
            indexingTask = null;
        }
    }

    private void removeFileFromIndex(VirtualFile file, Account account, EventContext context) throws Exception {
        if (!file.isFile() || account == null) {
            return;
        }

        logFileDeleted(context.getName(), account.getLogin(), file);
        executor.submit(new IndexFileTask(index, new FilePairQuery(context.getName(), account.getLogin()), file));
        if (account.getGroupName() == null) {
            return;
        }
        executor.submit(new IndexFileTask(index, new FileCopyQuery(context.getName(), account.getGroupName()), file));
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[16]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[21]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, messages[20] + configuration);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[9]);
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[10]);
        }
    }

    private void logStartFailure() {
        if (logger.isLoggable(Level.CONFIG)) {
            String format = String.format(messages[18]);
            logger.log(Level.CONFIG, format);
        }
    }

    private void logMissingConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, messages[11]);
        }
    }

    private void logLoadFailure(Throwable t) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, messages[23], t);
    }

    private void logDomainRemoved(String domainName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(messages[12], domainName));
    }

    private void logDomainRemovalFailure(String domainName, Throwable t) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String format = String.format(messages[27], domainName);
        logger.log(Level.WARNING, format, t);
    }

    private void logConfigurationChange(SearchingServiceConfiguration configuration) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, messages[22] + configuration);
    }

    private void logAccountUpdated(String domainName, String login) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String format = String.format(messages[26], login, domainName);
        logger.log(Level.FINE, format);
    }

    private void logAccountUpdateFailure(Throwable t, String domainName, String login) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String format = String.format(messages[8], login, domainName);
        logger.log(Level.WARNING, format, t);
    }

    private void logAccountDeleted(String domainName, String login) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String format = String.format(messages[14], login, domainName);
        logger.log(Level.FINE, format);
    }

    private void logAccountDeleteFailure(Throwable t, String domainName, String login) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String format = String.format(messages[17], login, domainName);
        logger.log(Level.WARNING, format, t);
    }

    private void logGroupUpdated(String domainName, String groupName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String format = String.format(messages[2], groupName, domainName);
        logger.log(Level.FINE, format);
    }

    private void logGroupUpdateFailure(Throwable t, String domainName, String groupName) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String format = String.format(messages[0], groupName, domainName);
        logger.log(Level.WARNING, format, t);
    }

    private void logGroupDeleted(String domainName, String groupName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String format = String.format(messages[30], groupName, domainName);
        logger.log(Level.FINE, format);
    }

    private void logGroupDeleteFailure(Throwable t, String domainName, String groupName) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String format = String.format(messages[31], groupName, domainName);
        logger.log(Level.WARNING, format, t);
    }

    private void logFileUploaded(String domainName, String login, VirtualFile file) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String format = String.format(messages[3], file.getPath(), login, domainName);
        logger.log(Level.FINE, format);
    }

    private void logFileUploadFailure(Throwable t, String domainName, String login, VirtualFile file) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String format = String.format(messages[19], file.getPath(), login, domainName);
        logger.log(Level.WARNING, format, t);
    }

    private void logFileDeleted(String domainName, String login, VirtualFile file) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String format = String.format(messages[24], file.getPath(), login, domainName);
        logger.log(Level.FINE, format);
    }

    private void logFileDeleteFailure(Throwable t, String domainName, String login, VirtualFile file) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String format = String.format(messages[25], file.getPath(), login, domainName);
        logger.log(Level.WARNING, format, t);
    }

    private void logFileRenamed(String domainName, String login, VirtualFile file) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String format = String.format(messages[13], file.getPath(), login, domainName);
        logger.log(Level.FINE, format);
    }

    private void logFileRenameFailure(Throwable t, String domainName, String login, VirtualFile file) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String format = String.format(messages[29], file.getPath(), login, domainName);
        logger.log(Level.WARNING, format, t);
    }

    private void logRebuild() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, messages[1]);
    }

    private void logSearch(SearchAccountsRequest request) {
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }
        String format = String.format(messages[32], request.getLogin(), request.getDomainName(), request.getTarget());
        logger.log(Level.FINER, format);
    }

    private void logIndexUpdate(TaggingRequest request) {
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }
        String format = String.format(messages[28], request.getFile().getPath(), request.getTag(), request.getName(), request.getTags());
        logger.log(Level.FINER, format);
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        chars[0] = (char) (chars.length >= 2 ? chars[0] : chars[0] ^ 29);
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-value repeating key
    private static String decryptString(char[] chars) {
        int len = chars.length;
        int i = 0;
        while (len > i) {
            char k;
            switch (i % 5) {
                case 0: k = 21; break;
                case 1: k = 117; break;
                case 2: k = 100; break;
                case 3: k = 92; break;
                default: k = 29; break;
            }
            chars[i] ^= k;
            len = chars.length;
            ++i;
        }
        return new String(chars).intern();
    }
}
