package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.subsystems.audit.AuditLog;
import com.elrorio.inet.mftserver.adapter.AuditLogSource;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.nio.file.Paths;

/**
 * Application used to import saved log searches into the audit log.
 */
@ApplicationMarker
public class ImportLogSearchesApplication {

    private final LogSearchImportConfiguration configuration;

    private final ApplicationFactory applicationFactory;
    private final Console console;

    /**
     * Imports saved log searches into the audit log.
     * @param args  see {@link LogSearchImportConfiguration}
     */
    public static void main(String[] args) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();

        String[] messages = ImportLogSearchesApplication.messages;
        console.printf(messages[3], messages[1], messages[7]);

        try {
            if (LogSearchImportConfiguration.isHelpRequested(args)) {
                ConsoleReporter.print(console, messages[4]);
                return;
            }
            LogSearchImportConfiguration configuration = LogSearchImportConfiguration.parse(args);
            new ImportLogSearchesApplication(configuration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException e) {
            ConsoleReporter.printError(console, e);
            ConsoleReporter.print(console, messages[0]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleReporter.printError(console, e);
            System.exit(1);
        } catch (Throwable t) {
            ConsoleReporter.printError(console, t);
            System.exit(1);
        }
    }

    /**
     * Creates the application.
     * @param configuration configuration
     * @param applicationFactory factory
     */
    public ImportLogSearchesApplication(LogSearchImportConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    /**
     * Runs application.
     * @throws Exception if execution failed
     */
    public void run() throws Exception {
        String[] messages = ImportLogSearchesApplication.messages;
        console.printf(messages[2]);

        try (AdminSession adminSession = applicationFactory.openSession()) {
            AuditLog auditLog = adminSession.getAuditLog();
            if (auditLog.isEnabled()) {
                AuditLogSource logSource = AuditLogSource.fromPath(Paths.get(
                        messages[6]));
                auditLog.importFrom(logSource);

                if (configuration.resetAfterImport) {
                    auditLog.reset();
                }
            }
        }
        console.println(messages[5]);
    }
    private static final String[] messages;

    // decodes the message table: two encoded blocks of length-prefixed chunks, each block with its own seed
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = (char) 108;
        int seed = 107;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (seed ^ (index % 7 == 0 ? 0x19 :
                                                              index % 7 == 1 ? 0x46 :
                                                              index % 7 == 2 ? 0x4b :
                                                              index % 7 == 3 ? 0x6b :
                                                              index % 7 == 4 ? 0x33 :
                                                              index % 7 == 5 ? 0x47 :
                                                              0x1F)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = (char) 14;
            seed = 74;
            position = -1;
            lastBlock = true;
        }
        messages = decoded;
    }
}
