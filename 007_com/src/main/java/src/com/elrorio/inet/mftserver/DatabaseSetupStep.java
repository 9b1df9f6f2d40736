package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.DatabaseLogAdapter;
import com.elrorio.inet.mftserver.operation.ServerFeatureSet;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.DatabaseConnectionInfo;
import com.elrorio.util.Parameters;

/**
 * Setup step for database setup and migration operations.
 * <p>
 * This class adapts the generic {@link SetupStep} workflow to database preparation,
 * migration, repair and verification. Any failure is reported and ends the process.
 * </p>
 */
class DatabaseSetupStep implements SetupStep {

    /** Parent setup context. */
    private final SetupContext context;
    /** Factory used to create database operation sessions. */
    private final ApplicationFactory sessionFactory;
    /** Version from which no upgrade is needed. */
    private static final String minimumVersion = "";

    /**
     * Creates a database setup helper.
     *
     * @param context parent setup context
     * @param sessionFactory database operation session factory
     */
    public DatabaseSetupStep(SetupContext context, ApplicationFactory sessionFactory) {
        super();

        Parameters.assertNotNull(context);
        this.context = context;

        Parameters.assertNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
    }

    /**
     * Runs the database phase of the setup workflow through the parent context.
     */
    public void runStages() {
        context.runStage(this);
    }

    /** {@inheritDoc} */
    @Override
    public void start(SetupContext setupContext) {
        setupContext.begin();
    }

    /** {@inheritDoc} */
    @Override
    public void applyUpdate(SetupContext setupContext) {

        setupContext.startTransaction();

        try {

            sessionFactory
                    .updater(setupContext.getDatabaseName())
                    .apply(setupContext.getSourceConfiguration());

            setupContext.commit();

        } catch (Throwable cause) {
            setupContext.reportError(cause);
            System.exit(1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void dropTables(SetupContext setupContext) {

        setupContext.startSession();

        try {

            try (ControlFlags control = sessionFactory.openSession(context.getDatabaseName())) {
                control.dropTables();
            }

            setupContext.commit();

        } catch (Throwable cause) {
            setupContext.reportError(cause);
            System.exit(1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void createTables(SetupContext setupContext) {

        setupContext.startMigration();

        try {

            try (ControlFlags control = sessionFactory.openSession(context.getDatabaseName())) {
                control.createTables();
            }

            setupContext.commit();

        } catch (Throwable cause) {
            setupContext.reportError(cause);
            System.exit(1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void upgradeVersion(SetupContext setupContext) {

        setupContext.startCleanup();

        try {

            ApplicationVersion minimum = ApplicationVersion.forData(minimumVersion);
            ApplicationVersion current = context.getCurrentVersion();
            if (current.compareTo(minimum) >= 0) {
                setupContext.commit();
                return;
            }

            try (ControlFlags control = sessionFactory.openSession(context.getDatabaseName())) {
                control.upgradeFrom(current);
            }

            setupContext.commit();

        } catch (Throwable cause) {
            setupContext.reportError(cause);
            System.exit(1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void migrateLogServices(SetupContext setupContext) {

        setupContext.startVerification();

        try {

            try (ControlFlags control = sessionFactory.openSession(setupContext.getDatabaseName())) {

                ServerFeatureSet db = control.serverFeatures();

                for (String key : control.logServiceIndex().keys()) {

                    LogServiceDescriptor descriptor = db.getLogService(key);
                    if (descriptor instanceof DBLogServiceDescriptor) {

                        DBLogServiceDescriptor dbDescriptor = (DBLogServiceDescriptor) descriptor;
                        DatabaseConnectionInfo connectionInfo = new DatabaseConnectionInfo(
                                dbDescriptor.getUrl(), dbDescriptor.getUsername(), dbDescriptor.getPassword());

                        new DatabaseLogAdapter(connectionInfo, null).migrate();
                    }
                }

            }

            setupContext.commit();

        } catch (Throwable cause) {
            setupContext.reportError(cause);
            System.exit(1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void rebuildIndexes(SetupContext setupContext) {

        setupContext.startSynchronization();

        try {

            try (ControlFlags control = sessionFactory.openSession(context.getDatabaseName())) {
                control.rebuildIndexes();
            }

            setupContext.commit();

        } catch (Throwable cause) {
            setupContext.reportError(cause);
            System.exit(1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void checkIntegrity(SetupContext setupContext) {

        try {

            if (!setupContext.shouldMigrate()) {
                return;
            }

            context.prepareMigration();

            try (ControlFlags control = sessionFactory.openSession(context.getDatabaseName())) {
                control.checkIntegrity();
            }

            setupContext.commit();

        } catch (Throwable cause) {
            setupContext.reportError(cause);
            System.exit(1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void repairIntegrity(SetupContext setupContext) {

        try {

            if (!setupContext.shouldRepair()) {
                return;
            }

            context.prepareRepair();

            try (ControlFlags control = sessionFactory.openSession(context.getDatabaseName())) {
                control.reset(true);
            }

            setupContext.commit();

        } catch (Throwable cause) {
            setupContext.reportError(cause);
            System.exit(1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void copyData(SetupContext setupContext) {

        setupContext.startCopy();

        try {

            try (ControlFlags control = sessionFactory.openSession(context.getDatabaseName())) {

                try (ControlFlags target = sessionFactory.openSession(context.getTargetConfiguration())) {

                    target.reset(true);
                    target.createTables();

                    control.copyTo(target);

                }

            }

            setupContext.commit();

        } catch (Throwable cause) {
            setupContext.reportError(cause);
            System.exit(1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void verifyAllTables(SetupContext setupContext) {

        try {

            try (ControlFlags control = sessionFactory.openSession(context.getDatabaseName())) {
                context.log(
                        control.b_3().a_22(),
                        control.c_3().a_22(),
                        control.d_3().a_22(),
                        control.e().a_22(),
                        control.f().a_22(),
                        control.g().a_22(),
                        control.h().a_22(),
                        control.i().a_22(),
                        control.j().a_22(),
                        control.k().a_22(),
                        control.l().a_22(),
                        control.m().a_22(),
                        control.n().a_22(),
                        control.serverFeatures().a_22(),
                        control.logServiceIndex().a_22(),
                        control.q().a_22(),
                        control.r().a_22(),
                        control.s().a_22(),
                        control.u().a_22(),
                        control.v().a_22(),
                        control.w().a_22(),
                        control.x().a_22(),
                        control.y().a_22(),
                        control.z().a_22(),
                        control.A().a_22(),
                        control.B().a_22(),
                        control.C().a_22(),
                        control.D().a_22(),
                        control.E().a_22(),
                        control.F().a_22(),
                        control.G().a_22(),
                        control.H().a_22(),
                        control.I().a_22(),
                        control.J().a_22(),
                        control.K().a_22(),
                        control.L().a_22(),
                        control.M().a_22(),
                        control.N().a_22()
                );

            }

            setupContext.commit();

        } catch (Throwable cause) {
            setupContext.reportError(cause);
            System.exit(1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void abort(SetupContext setupContext) {
        System.exit(1);
    }
}
