package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.DatabaseLogAdapter;
import com.elrorio.inet.mftserver.operation.AllServiceConfigurations;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfigStore;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.DriverManagerDataSource;
import com.elrorio.util.Parameters;

class DatabaseUpgradeHandler implements UpgradeHandler {

    private final UpgradeContext2 context;
    private final ApplicationFactory sessionFactory;

    public DatabaseUpgradeHandler(UpgradeContext2 context, ApplicationFactory sessionFactory) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
    }

    public void execute() {
        context.setHandler(this);
    }

    @Override
    public void start(UpgradeContext2 context) {
        context.execute();
    }

    @Override
    public void upgradeDatabase(UpgradeContext2 context) {
        context.beginUpgrade();
        try {
            sessionFactory.b(context.getDatabaseName()).a(context.getPrimaryConfiguration());
            context.completeStep();
        } catch (Throwable e) {
            context.handleError(e);
            System.exit(1);
        }
    }

    @Override
    public void clearData(UpgradeContext2 context) {
        context.beginClear();
        try {
            try (ServerSession session = sessionFactory.a(this.context.getDatabaseName())) {
                session.b();
            }
            context.completeStep();
        } catch (Throwable e) {
            context.handleError(e);
            System.exit(1);
        }
    }

    @Override
    public void createTables(UpgradeContext2 context) {
        context.beginCreate();
        try {
            try (ServerSession session = sessionFactory.a(this.context.getDatabaseName())) {
                session.a();
                session.R();
            }
            context.completeStep();
        } catch (Throwable e) {
            context.handleError(e);
            System.exit(1);
        }
    }

    @Override
    public void upgradeVersion(UpgradeContext2 context) {
        context.beginVersionCheck();
        try {
            ApplicationVersion version = ApplicationVersion.forData(strings[3]);
            ApplicationVersion currentVersion = this.context.getVersion();
            if (currentVersion.compareTo(version) >= 0) {
                context.completeStep();
                return;
            }
            updateDatabaseUrl();
            try (ServerSession session = sessionFactory.a(this.context.getDatabaseName())) {
                session.a(currentVersion);
            }
            context.completeStep();
        } catch (Throwable e) {
            context.handleError(e);
            System.exit(1);

        }
    }

    public void updateDatabaseUrl() throws Exception {
        DatabaseConfigStore configStore = sessionFactory.b(context.getDatabaseName());
        DatabaseConfiguration configuration = configStore.a();

        String url = configuration.getUrl();

        if (!url.startsWith(strings[4])) {
            return;
        }

        if (url.contains(strings[0])) {
            return;
        }

        if (url.contains(strings[2])) {
            return;
        }

        configuration.setUrl(url + (url.endsWith("") ? strings[1] : strings[5]));
        configStore.a(configuration);
    }

    @Override
    public void migrateLogServices(UpgradeContext2 context) {
        Parameters[] flags = ApplicationFactory.parameters();
        context.beginMigration();
        try {
            try (ServerSession session = sessionFactory.a(context.getDatabaseName())) {
                AllServiceConfigurations allLogServiceConfigurations = session.o();
                for (String logServiceName : session.p().g_3()) {
                    LogServiceDescriptor logServiceDescriptor = allLogServiceConfigurations.w(logServiceName);
                    // without flags the step ends here and is not marked complete
                    if (flags == null) {
                        return;
                    }
                    if (logServiceDescriptor instanceof DBLogServiceDescriptor) {
                        DBLogServiceDescriptor dbLogServiceDescriptor = (DBLogServiceDescriptor) logServiceDescriptor;
                        DriverManagerDataSource dataSource = new DriverManagerDataSource(dbLogServiceDescriptor.getUrl(), dbLogServiceDescriptor.getUsername(), dbLogServiceDescriptor.getPassword());
                        new DatabaseLogAdapter(dataSource, null).h();
                    }
                }
            }
            context.completeStep();
        } catch (Throwable e) {
            context.handleError(e);
            System.exit(1);
        }
    }

    @Override
    public void dropTables(UpgradeContext2 context) {
        context.beginVerification();
        try {
            try (ServerSession session = sessionFactory.a(this.context.getDatabaseName())) {
                session.O();
            }
            context.completeStep();
        } catch (Throwable e) {
            context.handleError(e);
            System.exit(1);
        }
    }

    @Override
    public void resetState(UpgradeContext2 context) {
        try {
            if (!context.isApplicable()) {
                return;
            }
            this.context.prepareForUpgrade();
            try (ServerSession session = sessionFactory.a(this.context.getDatabaseName())) {
                session.P();
            }
            context.completeStep();
        } catch (Throwable e) {
            context.handleError(e);
            System.exit(1);
        }
    }

    @Override
    public void ensureCurrent(UpgradeContext2 context) {
        try {
            if (!context.shouldUpgrade()) {
                return;
            }
            this.context.prepareDatabase();
            try (ServerSession session = sessionFactory.a(this.context.getDatabaseName())) {
                session.a(true);
            }
            context.completeStep();
        } catch (Throwable e) {
            context.handleError(e);
            System.exit(1);
        }
    }

    @Override
    public void migrateSchemas(UpgradeContext2 context) {
        context.beginBackup();
        try {
            try (ServerSession fromSession = sessionFactory.a(this.context.getDatabaseName())) {
                try (ServerSession toSession = sessionFactory.a(this.context.getSecondaryConfiguration())) {
                    toSession.a(true);
                    toSession.a();
                    fromSession.a(toSession);
                }
            }
            context.completeStep();
        } catch (Throwable e) {
            context.handleError(e);
            System.exit(1);
        }
    }

    @Override
    public void verifyTables(UpgradeContext2 context) {
        try {
            try (ServerSession session = sessionFactory.a(this.context.getDatabaseName())) {
                this.context.logMessages(session.b_3().a_23(),
                        session.c_3().a_23(),
                        session.d_3().a_23(),
                        session.e().a_23(),
                        session.f().a_23(),
                        session.g().a_23(),
                        session.h().a_23(),
                        session.i().a_23(),
                        session.j().a_23(),
                        session.k().a_23(),
                        session.l().a_23(),
                        session.m().a_23(),
                        session.n().a_23(),
                        session.o().a_23(),
                        session.p().a_23(),
                        session.q().a_23(),
                        session.r().a_23(),
                        session.s().a_23(),
                        session.u().a_23(),
                        session.v().a_23(),
                        session.w().a_23(),
                        session.x().a_23(),
                        session.y().a_23(),
                        session.z().a_23(),
                        session.A().a_23(),
                        session.B().a_23(),
                        session.C().a_23(),
                        session.D().a_23(),
                        session.E().a_23(),
                        session.F().a_23(),
                        session.G().a_23(),
                        session.H().a_23(),
                        session.I().a_23(),
                        session.J().a_23(),
                        session.K().a_23(),
                        session.L().a_23(),
                        session.M().a_23(),
                        session.N().a_23());
            }
            context.completeStep();
        } catch (Throwable e) {
            context.handleError(e);
            System.exit(1);
        }
    }

    @Override
    public void abort(UpgradeContext2 context) {
        System.exit(1);
    }

    private final static String[] strings;

    // decodes the encoded string table: two blocks of length-prefixed segments, each XOR-masked with its own key
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\f';
        int position = -1;
        int key = 3;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0: mask = 8; break;
                    case 1: mask = 7; break;
                    case 2: mask = 2; break;
                    case 3: mask = 53; break;
                    case 4: mask = 120; break;
                    case 5: mask = 106; break;
                    default: mask = 90; break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u0011';
            position = -1;
            key = 126;
            lastBlock = true;
        }
        strings = decoded;
    }
}
