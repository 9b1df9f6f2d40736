package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.subsystems.audit.AuditLogWriter;
import com.elrorio.inet.mftserver.adapter.PathLogSource;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.nio.file.Paths;

@ApplicationMarker
public class ImportLogSearchesApplication {

    private final LogSearchSettings configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] messages;

    // Decodes the message table: length-prefixed segments in two blocks, each XOR-masked with its own base
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int length = data.length();
        int segmentLength = '9';
        int pos = -1;
        int base = 54;
        boolean secondBlock = false;
        while (true) {
            pos++;
            String segment = data.substring(pos, pos + segmentLength);
            decoded[count++] = decode(segment, base);
            pos += segmentLength;
            if (pos < length) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = data.length();
            segmentLength = '\u000e';
            pos = -1;
            base = 120;
            secondBlock = true;
        }
        messages = decoded;
    }

    private static String decode(String segment, int base) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (base ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void main(String[] args) {

        LogTools.suppressLogging();

        Console console = Console.systemConsole();

        console.printf(messages[0], messages[2]);

        try {
            if (LogSearchSettings.isHelpRequested(args)) {
                ConsoleOutput.print(console, messages[3]);
                return;
            }
            LogSearchSettings settings = LogSearchSettings.parse(args);
            ApplicationFactory applicationFactory = ApplicationFactory.create();
            new ImportLogSearchesApplication(settings, applicationFactory, console).run();
        } catch (InvalidArgumentsException e) {
            ConsoleOutput.print(console, e);
            ConsoleOutput.print(console, messages[6]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.print(console, e);
            System.exit(1);
        } catch (Throwable t) {
            ConsoleOutput.print(console, t);
            System.exit(1);
        }
    }

    public ImportLogSearchesApplication(LogSearchSettings configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(messages[4]);
        try (ServerComponents components = applicationFactory.createServerComponents()) {
            AuditLogWriter auditLogWriter = components.getAuditTrail();
            if (auditLogWriter.isRunning()) {
                PathLogSource source = PathLogSource.fromPath(Paths.get(messages[5]));
                auditLogWriter.importFrom(source);
                if (configuration.rotate) {
                    auditLogWriter.rotate();
                }
            }
        }
        console.println(messages[1]);
    }
}
