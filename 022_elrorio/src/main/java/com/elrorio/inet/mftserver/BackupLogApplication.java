package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.mft.subsystems.audit.AbstractAuditService;
import com.elrorio.inet.mft.subsystems.audit.DomainAuditLogService;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.DefaultEventBus;
import com.elrorio.util.JdbcDataSource;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class BackupLogApplication {

    private final BackupConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private DomainAuditLogService logBackupService;
    private AbstractAuditService logService;

    private static final String[] messages;


    static {
        // decodes the packed string table
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '0';
        int position = -1;
        int key = 112;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 'E';
            position = -1;
            key = 22;
            lastPart = true;
        }
        messages = decoded;
    }    
    
    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(messages[0], messages[3]);

        try {
            if (BackupConfiguration.isHelpRequested(args)) {
                ConsoleOutput.printMessage(console, messages[4]);
            } else {
                BackupConfiguration backupConfiguration = BackupConfiguration.fromArguments(args);
                new BackupLogApplication(backupConfiguration, ApplicationFactory.create(), console)
                        .run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException ex) {
            ConsoleOutput.printError(console, ex);
            ConsoleOutput.printMessage(console, messages[2]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException ex) {
            ConsoleOutput.printError(console, ex);
            System.exit(1);
        } catch (Throwable thrown) {
            ConsoleOutput.printError(console, thrown);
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
        console.printf(messages[1], configuration.backupPath);
        try {
            try (ServerComponents services = applicationFactory.createServerComponents()) {
                startServices();
                importLogRecords();
                console.println(messages[5]);
            }
        } finally {
            disposeServices();
        }
    }

    private void importLogRecords() throws Exception {
        RecordIterator iterator = logBackupService.getRecordIterator(configuration.backupPath);
        if (iterator == null) {
            return;
        }
        LogRecord record;
        // only drains the iterator
        while ((record = iterator.next()) != null) {
        }
    }

    private void initLogService(final JdbcDataSource dataSource) throws Exception {
    }

    private void startServices() throws Exception {
        logBackupService.start(new DefaultEventBus());
        logService.start(new DefaultEventBus());
    }

    private void disposeServices() {
        if (logService != null) {
            logService.dispose();
        }
        if (logBackupService != null) {
            logBackupService.dispose();
        }
    }
    
}
