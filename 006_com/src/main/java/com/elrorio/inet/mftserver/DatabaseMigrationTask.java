package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.DatabaseAdapter;
import com.elrorio.inet.mftserver.operation.ServiceDescriptorRegistry;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfigStore;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Parameters;
import com.elrorio.util.JdbcConnectionProvider;

class DatabaseMigrationTask implements MigrationStep {

    private final MigrationContext context;
    private final ApplicationFactory sessionFactory;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\r';
        int position = -1;
        int key = 56;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            length = data.length();
            chunkLength = '\r';
            position = -1;
            key = 29;
        }
        strings = decoded;
    }

    public DatabaseMigrationTask(MigrationContext context, ApplicationFactory sessionFactory) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
    }

    public void execute() {
        context.accept(this);
    }

    @Override
    public void start(MigrationContext context) {
        context.start();
    }

    @Override
    public void runMigration(MigrationContext context) {
        context.beginMigration();
        try {
            sessionFactory.getDatabaseConfigStore(context.getPrimary()).save(context.getDatabaseConfiguration());
            context.completed();

        } catch (Throwable t) {
            context.failed(t);
            System.exit(1);
        }
    }

    @Override
    public void runCleanup(MigrationContext context) {
        context.beginCleanup();
        try {
            try (ApplicationContext applicationContext = sessionFactory.open(this.context.getPrimary())) {
                applicationContext.cleanup();
            }
            context.completed();

        } catch (Throwable t) {
            context.failed(t);
            System.exit(1);
        }
    }

    @Override
    public void runSchemaUpdate(MigrationContext context) {
        context.beginSchemaUpdate();
        try {
            try (ApplicationContext applicationContext = sessionFactory.open(this.context.getPrimary())) {
                applicationContext.updateSchema();
                applicationContext.updateData();
            }
            context.completed();

        } catch (Throwable t) {
            context.failed(t);
            System.exit(1);
        }
    }

    @Override
    public void upgradeVersion(MigrationContext context) {
        context.beginVersionUpgrade();
        try {
            ApplicationVersion from = ApplicationVersion.forData(strings[5]);
            ApplicationVersion to = this.context.getVersion();
            if (to.compareTo(from) >= 0) {
                context.completed();
                return;
            }
            updateDatabaseUrl();
            try (ApplicationContext applicationContext = sessionFactory.open(this.context.getPrimary())) {
                applicationContext.upgrade(to);
            }
            context.completed();

        } catch (Throwable t) {
            context.failed(t);
            System.exit(1);
        }
    }

    // Appends a suffix to matching database URLs that lack it.
    public void updateDatabaseUrl() throws Exception {
        DatabaseConfigStore store = sessionFactory.getDatabaseConfigStore(this.context.getPrimary());
        DatabaseConfiguration databaseConfiguration = store.load();
        String url = databaseConfiguration.getUrl();
        if (!url.startsWith(strings[1])) return;
        if (url.contains(strings[3])) return;
        if (url.contains(strings[0])) return;

        databaseConfiguration.setUrl(new StringBuilder().append(url)
                .append(url.endsWith("") ? strings[4] : strings[2]).toString());
        store.save(databaseConfiguration);
    }

    @Override
    public void migrateLogServices(MigrationContext context) {
        context.beginLogServicesMigration();
        try {
            try (ApplicationContext applicationContext = sessionFactory.open(context.getPrimary())) {
                ServiceDescriptorRegistry serviceDescriptorRegistry = applicationContext.getServiceDescriptorRegistry();
                for (Object serviceUuid : applicationContext.getLogServices().getIds()) {
                    LogServiceDescriptor serviceDescriptor = serviceDescriptorRegistry.getLogService((String) serviceUuid);
                    if (serviceDescriptor instanceof DBLogServiceDescriptor) {
                        DBLogServiceDescriptor descriptor = (DBLogServiceDescriptor) serviceDescriptor;
                        new DatabaseAdapter(new JdbcConnectionProvider(descriptor.getUrl(),
                                descriptor.getUsername(), descriptor.getPassword()), null).initialize();
                    }
                }
            }
            context.completed();

        } catch (Throwable t) {
            context.failed(t);
            System.exit(1);
        }
    }

    @Override
    public void createIndexes(MigrationContext context) {
        context.beginIndexCreation();
        try {
            try (ApplicationContext applicationContext = sessionFactory.open(this.context.getPrimary())) {
                applicationContext.createIndexes();
            }
            context.completed();

        } catch (Throwable t) {
            context.failed(t);
            System.exit(1);
        }
    }

    @Override
    public void applyPatch(MigrationContext context) {
        try {
            if (!context.isPatchRequired()) return;
            this.context.beginPatch();
            try (ApplicationContext applicationContext = sessionFactory.open(this.context.getPrimary())) {
                applicationContext.applyPatch();
            }
            context.completed();

        } catch (Throwable t) {
            context.failed(t);
            System.exit(1);
        }
    }

    @Override
    public void applyConfig(MigrationContext context) {
        try {
            if (!context.isConfigRequired()) return;
            this.context.beginConfig();
            try (ApplicationContext applicationContext = sessionFactory.open(this.context.getPrimary())) {
                applicationContext.configure(true);
            }
            context.completed();

        } catch (Throwable t) {
            context.failed(t);
            System.exit(1);
        }
    }

    @Override
    public void runSecondary(MigrationContext context) {
        context.beginSecondary();
        try {
            try (ApplicationContext applicationContext = sessionFactory.open(this.context.getPrimary())) {
                try (ApplicationContext secondary = sessionFactory.open(this.context.getSecondary())) {
                    secondary.configure(true);
                    secondary.updateSchema();
                    applicationContext.importFrom(secondary);
                }
            }
            context.completed();

        } catch (Throwable t) {
            context.failed(t);
            System.exit(1);
        }
    }

    @Override
    public void updateAll(MigrationContext context) {
        try {
            try (ApplicationContext applicationContext = sessionFactory.open(this.context.getPrimary())) {
                this.context.report(applicationContext.getUsers().count(),
                    applicationContext.getGroups().count(),
                    applicationContext.getDomains().count(),
                    applicationContext.getAdministrators().count(),
                    applicationContext.getRoles().count(),
                    applicationContext.getTriggers().count(),
                    applicationContext.getReports().count(),
                    applicationContext.getKeys().count(),
                    applicationContext.getCertificates().count(),
                    applicationContext.getContacts().count(),
                    applicationContext.getTradingPartners().count(),
                    applicationContext.getNetworkStorages().count(),
                    applicationContext.getDirectoryMonitors().count(),
                    applicationContext.getServiceDescriptorRegistry().count(),
                    applicationContext.getLogServices().count(),
                    applicationContext.getScheduledTasks().count(),
                    applicationContext.getNotifications().count(),
                    applicationContext.getVirtualPaths().count(),
                    applicationContext.getIpRules().count(),
                    applicationContext.getSettings().count(),
                    applicationContext.getMessages().count(),
                    applicationContext.getAuditRecords().count(),
                    applicationContext.getSessions().count(),
                    applicationContext.getListeners().count(),
                    applicationContext.getPermissions().count(),
                    applicationContext.getTemplates().count(),
                    applicationContext.getWorkflows().count(),
                    applicationContext.getQuotas().count(),
                    applicationContext.getAlerts().count(),
                    applicationContext.getMailServers().count(),
                    applicationContext.getProxies().count(),
                    applicationContext.getFolders().count(),
                    applicationContext.getLicenses().count(),
                    applicationContext.getAgents().count(),
                    applicationContext.getPolicies().count(),
                    applicationContext.getMailboxes().count(),
                    applicationContext.getWebServices().count(),
                    applicationContext.getDatabases().count());
            }
            context.completed();

        } catch (Throwable t) {
            context.failed(t);
            System.exit(1);
        }
    }

    @Override
    public void abort(MigrationContext context) {
        System.exit(1);
    }
}
