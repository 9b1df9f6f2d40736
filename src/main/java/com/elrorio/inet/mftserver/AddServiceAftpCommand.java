package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.TransportAddress;

@SourceMarker
public class AddServiceAftpCommand extends AbstractCommand {

    private final AftpServiceArguments configuration;
    private final Console console;
    private static final String[] strings;

    static {
        // Decodes the string table from its packed chunks
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '/';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (10 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        boolean initialized = ServerComponents.isInitialized();
        Console console = Console.systemConsole();
        try {
            if (AftpServiceArguments.isHelpRequested(args)) {
                showUsage(console);
                if (!initialized) {
                    System.exit(0);
                }
            }
            AftpServiceArguments configuration = AftpServiceArguments.parse(console, args);
            String user = configurationFile(console);
            new AddServiceAftpCommand(user, configuration, console).execute();
            System.exit(0);
        } catch (InvalidArgumentsException iae) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable e) {
            showError(console, e);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(strings[1]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    public AddServiceAftpCommand(String user, AftpServiceArguments configuration, Console console) {
        super(user);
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
        return new AftpServiceDescriptor(
            new TransportAddress(configuration.host, configuration.port),
            configuration.serviceSettings,
            configuration.serviceOptions
        );
    }

    // The new service is only started while its domain is running
    private void startService(ServiceDescriptor descriptor) throws Exception {
        DomainStatistics statistics = client.getDomainStatistics(configuration.domain);
        if (statistics.startDate != null && statistics.stopDate == null) {
            client.startService(configuration.domain, descriptor);
        }
    }

    private void logOperationStarted() {
        console.printf(strings[0], configuration.host, Integer.toString(configuration.port), configuration.domain);
    }

    private void logOperationCompleted() {
        console.printf(strings[2], configuration.host, Integer.toString(configuration.port));
    }
}
