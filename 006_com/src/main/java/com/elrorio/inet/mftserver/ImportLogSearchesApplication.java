package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.subsystems.audit.AuditSubsystem;
import com.elrorio.inet.mftserver.adapter.AuditLogFile;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleMessages;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.nio.file.Paths;

@ActionAnnotation
public class ImportLogSearchesApplication {

    private final ImportLogSearchesConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) {

        LogTools.suppressLogging();

        Console console = Console.systemConsole();

        console.printf(strings[5], strings[1], strings[0], strings[3]);

        try {
            if (ImportLogSearchesConfiguration.isHelpRequested(args)) {
                ConsoleMessages.printText(console, strings[8]);
                return;
            }
            ImportLogSearchesConfiguration configuration = ImportLogSearchesConfiguration.parse(args);
            ApplicationFactory factory = ApplicationFactory.create();
            new ImportLogSearchesApplication(configuration, factory, console).run();
        } catch (InvalidArgumentsException e) {
            ConsoleMessages.printError(console, e);
            ConsoleMessages.printText(console, strings[6]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleMessages.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleMessages.printError(console, e);
            System.exit(1);
        }
    }

    public ImportLogSearchesApplication(ImportLogSearchesConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {

        console.printf(strings[4]);

        try (AdminSession session = applicationFactory.createSession()) {
            AuditSubsystem auditSystem = session.getAuditSubsystem();
            if (auditSystem.isRunning()) {
                AuditLogFile log = AuditLogFile.open(Paths.get(strings[7]));
                auditSystem.attachLogFile(log);
                if (configuration.resetOnStart) {
                    auditSystem.resetState();
                }
            }
        }

        console.println(strings[2]);
    }

    private static final String strings[];

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        int seed = 50;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            lastSegment = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            seed = 4;
        }
        strings = decoded;
    }
}
