package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.TransportAddress;

/**
 * Command line command that adds an AFTP service to a domain and starts it
 * when the domain is running.
 */
@ApplicationMarker
public class AddServiceAftpCommand extends AbstractCommand {

    private final AftpServiceConfiguration2 configuration;
    private final Console console;
    private static final String[] messages2;

    // Decodes the message table; each chunk is prefixed by its length.
    static {
        String[] table = new String[3];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u001d';
        int position = -1;
        int key = 29;
        int[] masks = {63, 4, 100, 127, 60, 122, 43};
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        messages2 = table;
    }

    public static void main(String args[]) throws Exception {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        try {
            if (AftpServiceConfiguration2.hasHelpOption(args)) {
                showUsage(console);
            } else {
                AftpServiceConfiguration2 configuration = AftpServiceConfiguration2.parse(console, args);
                String configurationFile = configurationFile(console);
                new AddServiceAftpCommand(configurationFile, configuration, console).execute();
            }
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
        console.printf(messages2[2]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    public AddServiceAftpCommand(String configurationFile, AftpServiceConfiguration2 configuration, Console console) {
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
        client.addService(configuration.name, descriptor);
        startService(descriptor);
        logOperationCompleted();
    }

    private ServiceDescriptor createDescriptor() {
        return new AftpServiceDescriptor(new TransportAddress(configuration.location, configuration.port),
                                         configuration.token,
                                         configuration.strings);
    }

    private void startService(ServiceDescriptor descriptor) throws Exception {
        DomainStatistics statistics = client.getDomainStatistics(configuration.name);
        if (statistics.startDate != null && statistics.stopDate == null) {
            client.startService(configuration.name, descriptor);
        }
    }

    private void logOperationStarted() {
        console.printf(messages2[1],
                       configuration.location,
                       Integer.toString(configuration.port),
                       configuration.name);
    }

    private void logOperationCompleted() {
        console.printf(messages2[0], configuration.location, Integer.toString(configuration.port));
    }
}
