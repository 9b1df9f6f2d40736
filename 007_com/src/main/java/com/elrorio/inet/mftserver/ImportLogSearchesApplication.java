package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.subsystems.audit.AuditLogDao;
import com.elrorio.inet.mftserver.adapter.AuditLogWriter;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.nio.file.Paths;

@ClassMarker
public class ImportLogSearchesApplication {

    private final ImportLogSearchesConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] strings;

    static {
        // decodes the string table, one block after the other
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '\u000b';
        int position = -1;
        int key = 44;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            segmentLength = 'l';
            position = -1;
            key = 79;
            lastBlock = true;
        }
        strings = decoded;
    }

    public static void main(String[] arguments) {
        LogTools.suppressLogging();
        boolean allowed = ServiceHandle.isEnabled();
        Console console = Console.systemConsole();
        console.printf(strings[1], strings[8], strings[0], strings[3]);
        try {
            if (ImportLogSearchesConfiguration.helpRequested(arguments)) {
                ConsoleReporter.report(console, strings[4]);
                if (allowed) {
                    return;
                }
            }
            ImportLogSearchesConfiguration configuration = ImportLogSearchesConfiguration
                    .fromArguments(arguments);
            ImportLogSearchesApplication application = new ImportLogSearchesApplication(configuration,
                    ApplicationFactory.create(), console);
            application.run();
        } catch (InvalidArgumentsException e) {
            ConsoleReporter.report(console, e);
            ConsoleReporter.report(console, strings[7]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleReporter.report(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleReporter.report(console, e);
            System.exit(1);
        }
    }

    public ImportLogSearchesApplication(ImportLogSearchesConfiguration configuration,
                                        ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(strings[2]);
        boolean allowed = ServiceHandle.isEnabled();
        try (ServiceHandle serviceHandle = applicationFactory.createServiceHandle()) {
            AuditLogDao auditLogDao = serviceHandle.getAuditLogDao();
            if (auditLogDao.isHealthy()) {
                AuditLogWriter origin = AuditLogWriter.forPath(Paths.get(strings[5]));
                auditLogDao.copyFrom(origin);
                if (configuration.compactAfterImport) {
                    auditLogDao.compact();
                }
            }
        }
        console.println(strings[6]);
    }

}
