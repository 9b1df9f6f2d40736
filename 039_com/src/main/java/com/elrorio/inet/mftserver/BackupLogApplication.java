package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.AuditLogServiceFactory;
import com.elrorio.inet.mft.subsystems.audit.AuditLogger;
import com.elrorio.inet.mftserver.adapter.HttpConfigurationService;
import com.elrorio.inet.mftserver.operation.log.LogSink;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.NamedEventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@SourceMarker
public class BackupLogApplication {

    private static final int[] MASK = {126, 82, 115, 120, 51, 100, 64};
    private static final String[] messages;

    static {
        String[] decoded = new String[7];
        int count = decode("", '3', 68, decoded, 0);
        decode("", '\u0005', 23, decoded, count);
        messages = decoded;
    }

    private final BackupConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    private LogSink logBackup;
    private AuditLogger logService;

    // Chunks are XOR-masked; every chunk after the first is prefixed by its length.
    private static int decode(String data, char firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ MASK[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();

        boolean offset = ServerComponents.isUninitialized();

        console.printf(messages[0], messages[3], messages[4]);

        try {
            if (BackupConfiguration.isHelpRequested(args)) {
                ConsoleReporter.printMessage(console, messages[1]);
                if (offset) {
                    System.exit(0);
                    return;
                }
            }

            BackupConfiguration configuration = BackupConfiguration.parse(args);
            BackupLogApplication application = new BackupLogApplication(
                    configuration,
                    ApplicationFactory.create(),
                    console
            );
            application.run();

            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsoleReporter.printError(console, e);
            ConsoleReporter.printMessage(console, messages[2]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleReporter.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleReporter.printError(console, e);
            System.exit(1);
        }
    }

    public BackupLogApplication(BackupConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    private void run() throws Exception {
        console.printf(
                messages[6],
                configuration.serviceName
        );

        try (ServerComponents components = applicationFactory.createServerComponents()) {
            initLogService(components);
            startServices();

            importLogRecords();

            if (configuration.purgeBackup) {
                logBackup.purge(configuration.serviceName);
            }

            console.println(messages[5]);
        } finally {
            disposeServices();
        }
    }

    private void importLogRecords() throws Exception {
        boolean singlePass = ServerComponents.isInitialized();

        RecordIterator recordsIterator = logBackup.read(configuration.serviceName);
        while (recordsIterator != null) {
            LogRecord record = recordsIterator.next();
            if (record == null) break;

            logService.log(record);
            if (singlePass) break;
        }
    }


    private void initLogService(ServerComponents components) throws Exception {
        HttpConfigurationService configurationService = components.configurationService();

        LogServiceDescriptor descriptor = configurationService.logServiceDescriptor(configuration.serviceName);
        LogConfiguration logConfiguration = configurationService.logConfiguration(configuration.serviceName);

        AuditLogServiceFactory serviceFactory = applicationFactory.auditLogServiceFactory();
        logBackup = applicationFactory.logSink();

        logService = serviceFactory.create(descriptor, logConfiguration, logBackup);
    }

    private void startServices() throws Exception {
        logService.start(
                new NamedEventContext(configuration.serviceName)
        );
    }

    private void disposeServices() {
        if (logService != null) {
            logService.dispose();
        }
    }
}
