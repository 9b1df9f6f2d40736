package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.AuditEventLogger;
import com.elrorio.inet.mft.subsystems.audit.LogServiceFactory;
import com.elrorio.inet.mftserver.adapter.LogServiceProvider;
import com.elrorio.inet.mftserver.operation.log.LogBackupOperation;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleMessages;
import com.elrorio.util.EntryPoint;
import com.elrorio.util.Parameters;
import com.elrorio.util.ServiceId;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@EntryPoint
public class BackupLogApplication {

    private final BackupConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    private LogBackupOperation logBackup;
    private AuditEventLogger logService;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();

        console.printf(constants[7], constants[0], constants[5], constants[1]);

        try {
            if (BackupConfiguration.isHelpRequested(args)) {
                ConsoleMessages.printMessage(console, constants[3]);
            } else {
                BackupConfiguration configuration = BackupConfiguration.parse(args);

                new BackupLogApplication(configuration, ApplicationFactory.create(), console).run();
            }

            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsoleMessages.printError(console, e);
            ConsoleMessages.printMessage(console, constants[2]);

            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleMessages.printError(console, e);
            System.exit(1);
        } catch (Throwable t) {
            ConsoleMessages.printError(console, t);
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
        console.printf(constants[4], configuration.logServiceId);

        try (ApplicationContext context = applicationFactory.createContext()) {
            initLogService(context);
            startServices();

            importLogRecords();

            if (configuration.deleteBackup) {
                logBackup.delete(configuration.logServiceId);
            }

            console.println(constants[6]);
        } finally {
            disposeServices();
        }
    }

    private void importLogRecords() throws Exception {
        RecordIterator iterator = logBackup.readRecords(configuration.logServiceId);
        if (iterator != null) {
            LogRecord record;
            while ((record = iterator.next()) != null) {
                logService.publish(record);
            }
        }
    }

    private void initLogService(ApplicationContext context) throws Exception {
        LogServiceProvider service = context.getLogServiceProvider();

        LogServiceDescriptor descriptor = service.getLogServiceDescriptor(configuration.logServiceId);
        LogConfiguration logConfiguration = service.getLogConfiguration(configuration.logServiceId);

        LogServiceFactory loggerFactory = applicationFactory.createLogServiceFactory(context.getEnvironment());
        logBackup = applicationFactory.createLogBackup();
        logService = loggerFactory.create(descriptor, logConfiguration, logBackup);
    }

    private void startServices() throws Exception {
        logService.start(new ServiceId(configuration.logServiceId));
    }

    private void disposeServices() {
        if (logService != null) {
            logService.dispose();
        }
    }
    private static final String[] constants;

    static {
        // Decodes the string table from two length-prefixed encoded blocks.
        String[] t = new String[8];
        int f = 0;
        String g = "";
        int h = "".length();
        int d = 10;
        int a = -1;
        int key = 47;
        boolean lastBlock = false;
        while (true) {
            a++;
            char[] c = g.substring(a, a + d).toCharArray();
            int index = 0;
            do {
                c[index] = (char) (c[index] ^ (key ^ (index % 7 == 0 ? 121 : index % 7 == 1 ? 53 : index % 7 == 2 ? 95 : index % 7 == 3 ? 102 : index % 7 == 4 ? 31 : index % 7 == 5 ? 99 : 66)));
                index++;
            } while (index < c.length);
            t[f++] = new String(c).intern();
            if ((a += d) < h) {
                d = g.charAt(a);
                continue;
            }
            if (lastBlock) {
                break;
            }
            g = "";
            h = "".length();
            d = 5;
            a = -1;
            key = 40;
            lastBlock = true;
        }
        constants = t;
    }
}
