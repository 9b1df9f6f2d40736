package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.audit.AuditLogWriter;
import com.elrorio.inet.mftserver.adapter.AccountTemplateStore;
import com.elrorio.inet.mftserver.adapter.AdHocTransferAdviceStore;
import com.elrorio.inet.mftserver.adapter.AdministratorAdapter;
import com.elrorio.inet.mftserver.adapter.CheckerStore;
import com.elrorio.inet.mftserver.adapter.DatabaseKeyStore;
import com.elrorio.inet.mftserver.adapter.DatabasePgpKeyStore;
import com.elrorio.inet.mftserver.adapter.DirectoryMonitorAdapter;
import com.elrorio.inet.mftserver.adapter.DlpRuleStore;
import com.elrorio.inet.mftserver.adapter.ImporterStore;
import com.elrorio.inet.mftserver.adapter.JdbcAccountQuotaRepository;
import com.elrorio.inet.mftserver.adapter.JdbcAuditLogWriter;
import com.elrorio.inet.mftserver.adapter.JdbcAuditStore;
import com.elrorio.inet.mftserver.adapter.JdbcCertificateStore;
import com.elrorio.inet.mftserver.adapter.JdbcConfigStore;
import com.elrorio.inet.mftserver.adapter.JdbcDomainRecordStore;
import com.elrorio.inet.mftserver.adapter.JdbcPgpKeyStore;
import com.elrorio.inet.mftserver.adapter.JdbcReportRepository;
import com.elrorio.inet.mftserver.adapter.JdbcServerKeyStore;
import com.elrorio.inet.mftserver.adapter.JdbcTradingPartnerStore;
import com.elrorio.inet.mftserver.adapter.JdbcTriggerStateRepository;
import com.elrorio.inet.mftserver.adapter.JdbcWebThemeRepository;
import com.elrorio.inet.mftserver.adapter.LockerStore;
import com.elrorio.inet.mftserver.adapter.OftpMessageDatabase;
import com.elrorio.inet.mftserver.adapter.RegistryStore;
import com.elrorio.inet.mftserver.adapter.ReverseProxyRepository;
import com.elrorio.inet.mftserver.adapter.SelfRegistrationJdbcStore;
import com.elrorio.inet.mftserver.adapter.ServiceConfigurationRepository;
import com.elrorio.inet.mftserver.adapter.SqlAs2MessageStore;
import com.elrorio.inet.mftserver.adapter.SqlContactRepository;
import com.elrorio.inet.mftserver.adapter.SqlDropZoneRepository;
import com.elrorio.inet.mftserver.adapter.SqlGroupRepository;
import com.elrorio.inet.mftserver.adapter.SqlManagementRoleStore;
import com.elrorio.inet.mftserver.adapter.SqlTriggerRepository;
import com.elrorio.inet.mftserver.operation.database.Database;
import com.elrorio.util.JdbcDataSource;
import com.elrorio.util.KeyValue;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.SqlScriptRunner;

import java.nio.file.Path;
import java.util.Arrays;

import static com.elrorio.util.Parameters.assertNotNull;

public class Integrity implements Database, AutoCloseable {

    private final JdbcDataSource source;

    private final JdbcAccountQuotaRepository store;

    private final RegistryStore registry;

    private final AccountTemplateStore monitor;

    private final AdHocTransferAdviceStore scheduler;

    private final AdministratorAdapter queue;

    private final SqlAs2MessageStore pool;

    private final JdbcCertificateStore cache;

    private final JdbcConfigStore settings;

    private final SqlContactRepository auditor;

    private final DirectoryMonitorAdapter logger;

    private final DlpRuleStore handler;

    private final ServiceConfigurationRepository reporter;

    private final JdbcDomainRecordStore notifier;

    private final SqlDropZoneRepository tracker;

    private final SqlGroupRepository limiter;

    private final JdbcAuditStore exporter;

    private final ImporterStore importer;

    private final LockerStore locker;

    private final SqlManagementRoleStore validator;

    private final OftpMessageDatabase resolver;

    private final DatabasePgpKeyStore mapper;

    private final JdbcPgpKeyStore renderer;

    private final DatabaseKeyStore builder;

    private final JdbcReportRepository dispatcher;

    private final ReverseProxyRepository transformer;

    private final SelfRegistrationJdbcStore reader;

    private final JdbcServerKeyStore starter;

    private final CheckerStore checker;

    private final JdbcTradingPartnerStore writer;

    private final SqlTriggerRepository purger;

    private final JdbcTriggerStateRepository syncer;

    private final JdbcWebThemeRepository backupper;

    private final Path root;

    private final KeyValue<String, String>[] mappings;

    @SafeVarargs
    public Integrity(JdbcDataSource source, JdbcAccountQuotaRepository store, RegistryStore registry,
                     AccountTemplateStore monitor, AdHocTransferAdviceStore scheduler, AdministratorAdapter queue,
                     SqlAs2MessageStore pool, JdbcCertificateStore cache, JdbcConfigStore settings,
                     SqlContactRepository auditor, DirectoryMonitorAdapter logger, DlpRuleStore handler,
                     ServiceConfigurationRepository reporter, JdbcDomainRecordStore notifier,
                     SqlDropZoneRepository tracker, SqlGroupRepository limiter, JdbcAuditStore exporter,
                     ImporterStore importer, LockerStore locker, SqlManagementRoleStore validator,
                     OftpMessageDatabase resolver, DatabasePgpKeyStore mapper, JdbcPgpKeyStore renderer,
                     DatabaseKeyStore builder, JdbcReportRepository dispatcher, ReverseProxyRepository transformer,
                     SelfRegistrationJdbcStore reader, JdbcServerKeyStore starter,  CheckerStore checker,
                     JdbcTradingPartnerStore writer, SqlTriggerRepository purger, JdbcTriggerStateRepository syncer,
                     JdbcWebThemeRepository backupper, Path root, KeyValue<String, String> ...mappings) {

        assertNotNull(source);
        this.source = source;

        assertNotNull(store);
        this.store = store;

        assertNotNull(registry);
        this.registry = registry;

        assertNotNull(monitor);
        this.monitor = monitor;

        assertNotNull(scheduler);
        this.scheduler = scheduler;

        assertNotNull(queue);
        this.queue = queue;

        assertNotNull(pool);
        this.pool = pool;

        assertNotNull(cache);
        this.cache = cache;

        assertNotNull(settings);
        this.settings = settings;

        assertNotNull(auditor);
        this.auditor = auditor;

        assertNotNull(logger);
        this.logger = logger;

        assertNotNull(handler);
        this.handler = handler;

        assertNotNull(reporter);
        this.reporter = reporter;

        assertNotNull(notifier);
        this.notifier = notifier;

        assertNotNull(tracker);
        this.tracker = tracker;

        assertNotNull(limiter);
        this.limiter = limiter;

        assertNotNull(exporter);
        this.exporter = exporter;

        assertNotNull(importer);
        this.importer = importer;

        assertNotNull(locker);
        this.locker = locker;

        assertNotNull(validator);
        this.validator = validator;

        assertNotNull(resolver);
        this.resolver = resolver;

        assertNotNull(mapper);
        this.mapper = mapper;

        assertNotNull(renderer);
        this.renderer = renderer;

        assertNotNull(builder);
        this.builder = builder;

        assertNotNull(dispatcher);
        this.dispatcher = dispatcher;

        assertNotNull(transformer);
        this.transformer = transformer;

        assertNotNull(reader);
        this.reader = reader;

        assertNotNull(checker);
        this.checker = checker;

        assertNotNull(starter);
        this.starter = starter;

        assertNotNull(writer);
        this.writer = writer;

        assertNotNull(purger);
        this.purger = purger;

        assertNotNull(syncer);
        this.syncer = syncer;

        assertNotNull(backupper);
        this.backupper = backupper;

        assertNotNull(root);
        this.root = root;

        assertNotNull(mappings);
        this.mappings = mappings;
    }

    public JdbcAccountQuotaRepository getStore() {
        return store;
    }

    public RegistryStore getRegistry() {
        return registry;
    }

    public AccountTemplateStore getMonitor() {
        return monitor;
    }

    public AdHocTransferAdviceStore getScheduler() {
        return scheduler;
    }

    public AdministratorAdapter getQueue() {
        return queue;
    }

    public SqlAs2MessageStore getPool() {
        return pool;
    }

    public JdbcCertificateStore getCache() {
        return cache;
    }

    public JdbcConfigStore getSettings() {
        return settings;
    }

    public SqlContactRepository getAuditor() {
        return auditor;
    }

    public DirectoryMonitorAdapter getLogger() {
        return logger;
    }

    public DlpRuleStore getHandler() {
        return handler;
    }

    public ServiceConfigurationRepository getReporter() {
        return reporter;
    }

    public JdbcDomainRecordStore getNotifier() {
        return notifier;
    }

    public SqlDropZoneRepository getTracker() {
        return tracker;
    }

    public SqlGroupRepository getLimiter() {
        return limiter;
    }

    public JdbcAuditStore getExporter() {
        return exporter;
    }

    public AuditLogWriter getAuditTrail() {
        return new JdbcAuditLogWriter(source);
    }

    public ImporterStore getImporter() {
        return importer;
    }

    public LockerStore getLocker() {
        return locker;
    }

    public SqlManagementRoleStore getValidator() {
        return validator;
    }

    public OftpMessageDatabase getResolver() {
        return resolver;
    }

    public DatabasePgpKeyStore getMapper() {
        return mapper;
    }

    public JdbcPgpKeyStore getRenderer() {
        return renderer;
    }

    public DatabaseKeyStore getBuilder() {
        return builder;
    }

    public JdbcReportRepository getDispatcher() {
        return dispatcher;
    }

    public ReverseProxyRepository getTransformer() {
        return transformer;
    }

    public SelfRegistrationJdbcStore getReader() {
        return reader;
    }

    public JdbcServerKeyStore getStarter() {
        return starter;
    }

    public CheckerStore getChecker() {
        return checker;
    }

    public JdbcTradingPartnerStore getWriter() {
        return writer;
    }

    public SqlTriggerRepository getPurger() {
        return purger;
    }

    public JdbcTriggerStateRepository getSyncer() {
        return syncer;
    }

    public JdbcWebThemeRepository getBackupper() {
        return backupper;
    }

    @Override
    public void start() throws Exception {
        try {
            Path scriptFile = resolvePath(source.getUrl());
            if (scriptFile != null) {
                restore(scriptFile);
            } else {
                validateAll();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public void restore(Path scriptFile) throws Exception {
        new SqlScriptRunner(source).runScript(scriptFile);
    }

    public void validateAll() throws Exception {
        store.validate();
        registry.validate();
        monitor.validate();
        scheduler.validate();
        queue.validate();
        pool.validate();
        cache.validate();
        settings.validate();
        auditor.validate();
        logger.validate();
        handler.validate();
        reporter.validate();
        notifier.validate();
        tracker.validate();
        limiter.validate();
        exporter.validate();
        importer.validate();
        locker.validate();
        validator.validate();
        resolver.validate();
        mapper.validate();
        renderer.validate();
        builder.validate();
        dispatcher.validate();
        transformer.validate();
        reader.validate();
        starter.validate();
        checker.validate();
        writer.validate();
        purger.validate();
        syncer.validate();
        backupper.validate();
    }

    @Override
    public void startAll() throws Exception {
        store.start();
        registry.start();
        monitor.start();
        scheduler.start();
        queue.start();
        pool.start();
        cache.start();
        settings.start();
        auditor.start();
        logger.start();
        handler.start();
        reporter.start();
        notifier.start();
        tracker.start();
        limiter.start();
        exporter.start();
        importer.start();
        locker.start();
        validator.start();
        resolver.start();
        mapper.start();
        renderer.start();
        builder.start();
        dispatcher.start();
        transformer.start();
        reader.start();
        starter.start();
        checker.start();
        writer.start();
        purger.start();
        syncer.start();
        backupper.start();
    }

    public void init() throws Exception {
        cache.createTables();
        starter.createTables();
    }

    public void clearAll() throws Exception {
        store.clear();
        registry.clear();
        monitor.clear();
        scheduler.clear();
        queue.clear();
        pool.clear();
        cache.clear();
        settings.clear();
        auditor.clear();
        logger.clear();
        handler.clear();
        reporter.clear();
        notifier.clear();
        tracker.clear();
        limiter.clear();
        exporter.clear();
        importer.clear();
        locker.clear();
        validator.clear();
        resolver.clear();
        mapper.clear();
        renderer.clear();
        builder.clear();
        dispatcher.clear();
        transformer.clear();
        reader.clear();
        starter.clear();
        checker.clear();
        writer.clear();
        purger.clear();
        syncer.clear();
        backupper.clear();
    }

    public void resetAll() throws Exception {
        store.reset();
        registry.reset();
        monitor.reset();
        scheduler.reset();
        queue.reset();
        pool.reset();
        cache.reset();
        settings.reset();
        auditor.reset();
        logger.reset();
        handler.reset();
        reporter.reset();
        notifier.reset();
        tracker.reset();
        limiter.reset();
        exporter.reset();
        importer.reset();
        locker.reset();
        validator.reset();
        resolver.reset();
        mapper.reset();
        renderer.reset();
        builder.reset();
        dispatcher.reset();
        transformer.reset();
        reader.reset();
        starter.reset();
        checker.reset();
        writer.reset();
        purger.reset();
        syncer.reset();
        backupper.reset();
    }

    public void copyFrom(Integrity origin) throws Exception {
        store.copyFrom(origin.store);
        registry.copyFrom(origin.registry);
        monitor.copyTemplatesTo(origin.monitor);
        scheduler.copyFrom(origin.scheduler);
        queue.copyFrom(origin.queue);
        pool.migrateTo(origin.pool);
        cache.copyCertificatesTo(origin.cache);
        settings.copyFrom(origin.settings);
        auditor.copyTo(origin.auditor);
        logger.copyTo(origin.logger);
        handler.copyTo(origin.handler);
        reporter.copyTo(origin.reporter);
        notifier.copyTo(origin.notifier);
        tracker.copyTo(origin.tracker);
        limiter.copyFrom(origin.limiter);
        exporter.migrateTo(origin.exporter);
        importer.copyFrom(origin.importer);
        locker.copyFrom(origin.locker);
        validator.copyFrom(origin.validator);
        resolver.copyFrom(origin.resolver);
        mapper.copyKeysTo(origin.mapper);
        renderer.migrateTo(origin.renderer);
        builder.copyKeysTo(origin.builder);
        dispatcher.copyTo(origin.dispatcher);
        transformer.copyTo(origin.transformer);
        reader.copyRegistrationsTo(origin.reader);
        starter.migrateFrom(origin.starter);
        checker.copyFrom(origin.checker);
        writer.copyTo(origin.writer);
        purger.copyFrom(origin.purger);
        syncer.copyInto(origin.syncer);
        backupper.copyTo(origin.backupper);
    }

    @Override
    public boolean hasAdministrators() throws Exception {
        try {
            return !queue.getAll().isEmpty();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public ManagementWebServerConfiguration loadConfiguration() throws Exception {
        try {
            return settings.getConfiguration();
        } catch (NotFoundException e) {
            return Defaults.MANAGEMENT_WEB_SERVER_CONFIGURATION;
        }
    }

    @Override
    public void close() {
        source.close();
    }

    private Path resolvePath(String connectionDetails) {
        for (KeyValue<String,String> mapping : mappings) {
            if (connectionDetails.startsWith(mapping.key)) {
                return root.resolve(mapping.value);
            }
        }
        return null;
    }

    private static Parameters[] sharedParameters;


    public static void setParameters(Parameters[] params) {
        sharedParameters = params;
    }

    public static Parameters[] getParameters() {
        return sharedParameters;
    }

    private static final String[] names = new String[35];


    static {
        setParameters(null);
    }

    public String toString() {
        return names[19] + source + names[17] + store + names[20] + registry + names[6] + monitor + names[12] + scheduler + names[32] + queue + names[25] + pool + names[26] + cache + names[22] + settings + names[31] + auditor + names[28] + logger + names[3] + handler + names[1] + reporter + names[8] + notifier + names[23] + tracker + names[18] + limiter + names[27] + exporter + names[16] + importer + names[30] + locker + names[11] + validator + names[2] + resolver + names[13] + mapper + names[15] + renderer + names[33] + builder + names[29] + dispatcher + names[34] + transformer + names[5] + reader + names[21] + starter + names[0] + checker + names[10] + writer + names[24] + purger + names[14] + syncer + names[9] + backupper + names[4] + root + names[7] + Arrays.toString(mappings) + '}';
    }

    static {
        int count = unpack("", '\u0010', 50, 0);
        unpack("", '\u0016', 111, count);
    }

    // Splits a packed string into chunks, each chunk after the first being preceded by its length,
    // and stores the decoded chunks into names starting at the given position.
    private static int unpack(String packed, int firstLength, int key, int count) {
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            names[count++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
