package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.filetransfer.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ComponentAnnotation
public class AddServiceWebdavCommand extends AbstractCommand {

    private final CliOptions configuration;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        try {
            if (CliOptions.hasFlag(args)) {
                showUsage(console);
                System.exit(0);
            }
            CliOptions options = CliOptions.parse(console, args);
            String path = configurationFile(console);
            AddServiceWebdavCommand command = new AddServiceWebdavCommand(path, options, console);
            command.execute();
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable e) {
            showError(console, e);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(messages[0]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    public AddServiceWebdavCommand(String configurationFile, CliOptions configuration, Console console) {
        super(configurationFile);
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        ServiceDescriptor descriptor = createDescriptor();
        client.addService(configuration.domain, descriptor);
        startService(descriptor);
        logOperationCompleted();
    }

    private ServiceDescriptor createDescriptor() {
        return new WebDavServiceDescriptor(configuration.address, configuration.port);
    }

    private void startService(ServiceDescriptor descriptor) throws Exception {
        DomainStatistics statistics = client.getDomainStatistics(configuration.domain);
        if (statistics.startDate == null || statistics.stopDate != null) {
            return;
        }
        client.startService(configuration.domain, descriptor);
    }

    private void logOperationStarted() {
        console.printf(messages[1], configuration.domain);
    }

    private void logOperationCompleted() {
        console.printf(messages[2]);
    }

    private static final String[] messages;

    // Messages are stored encoded and decoded segment by segment at class load.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u00bd';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (117 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
