package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.LogService;
import com.elrorio.inet.mft.subsystems.audit.LogServiceFactory;
import com.elrorio.inet.mftserver.adapter.HttpConfigStore;
import com.elrorio.inet.mftserver.operation.log.LogBackup;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.ServiceEnvironment;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class BackupLogApplication {

    private final BackupLogConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private LogBackup logBackup;
    private LogService logService;
    private static final String[] messages;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\n';
        int offset = -1;
        int key = 49;
        boolean lastPart = false;
        // the table is stored in two parts, each made of length-prefixed chunks
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + chunkLength), key);
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 'b';
            offset = -1;
            key = 109;
        }
        messages = decoded;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(messages[1], messages[2], messages[0]);

        try {
            if (BackupLogConfiguration.helpRequested(args)) {
                ConsoleReporter.printMessage(console, messages[6]);
            } else {
                BackupLogConfiguration configuration = BackupLogConfiguration.parse(args);
                BackupLogApplication application = new BackupLogApplication(configuration, ApplicationFactory.create(), console);
                application.run();
            }

            System.exit(0);
        } catch (InvalidArgumentsException exc) {
            ConsoleReporter.printError(console, exc);
            ConsoleReporter.printMessage(console, messages[5]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException exc) {
            ConsoleReporter.printError(console, exc);
            System.exit(1);
        } catch (Throwable t) {
            ConsoleReporter.printError(console, t);
            System.exit(1);
        }
    }

    public BackupLogApplication(BackupLogConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    private void run() throws Exception {

        console.printf(messages[3], configuration.directory);
        try (AdminSession session = applicationFactory.openSession()) {
            initLogService(session);
            startServices();

            importLogRecords();

            if (configuration.clearBackup) {
                logBackup.clear(configuration.directory);
            }
            console.println(messages[4]);
        } finally {
            disposeServices();
        }
    }

    private void importLogRecords() throws Exception {
        RecordIterator recordIterator = logBackup.records(configuration.directory);
        if(recordIterator != null) {
            LogRecord logRecord;
            while ((logRecord = recordIterator.next()) != null) {
                logService.log(logRecord);
            }
        }
    }

    private void initLogService(AdminSession session) throws Exception {
        HttpConfigStore configStore = session.configStore();
        LogServiceDescriptor serviceDescriptor = configStore.logServiceDescriptor(configuration.directory);
        LogConfiguration configuration = configStore.logConfiguration(this.configuration.directory);
        LogServiceFactory logServiceFactory = applicationFactory.createLogServiceFactory(session.serviceContext());
        logBackup = applicationFactory.createLogBackup();
        logService = logServiceFactory.create(serviceDescriptor, configuration, logBackup);
    }

    private void startServices() throws Exception {
        logService.start(new ServiceEnvironment(configuration.directory));
    }

    private void disposeServices() {
        if (logService != null) {
            logService.dispose();
        }
    }

    /**
     * Decodes one entry of the message table.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
