package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.filetransfer.DomainState;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class AddServiceFtpCommand extends AbstractCommand {

    private final FtpServiceOptions configuration;
    private final Console console;
    private static final String[] STRINGS;

    static {
        // The message texts are stored encoded and decoded once when the class loads.
        int[] mask = {95, 54, 2, 33, 84, 62, 69};
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = '.';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (59 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        STRINGS = decoded;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        Parameters[] parameters = ServerComponents.getParameters();
        Console console = Console.systemConsole();
        
        try {
            boolean usageOnly = false;
            if (FtpServiceOptions.isOptionPresent(args)) {
                showUsage(console);
                usageOnly = parameters == null;
            }

            if (!usageOnly) {
                FtpServiceOptions configuration = FtpServiceOptions.parseArguments(console, args);
                String configurationFile = configurationFile(console);

                AddServiceFtpCommand command = new AddServiceFtpCommand(configurationFile, configuration, console);
                command.execute();
            }

            System.exit(0);
        } catch (InvalidArgumentsException ignored) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable t) {
            showError(console, t);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(STRINGS[1]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }

    public AddServiceFtpCommand(String configurationFile, FtpServiceOptions configuration, Console console) {
        super(configurationFile);

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();

        ServiceDescriptor serviceDescriptor = createDescriptor();

        client.addService(configuration.domain, serviceDescriptor);
        startService(serviceDescriptor);

        logOperationCompleted();
    }

    private ServiceDescriptor createDescriptor() {
        return new FtpServiceDescriptor(configuration.host, configuration.port, configuration.settings, configuration.options);
    }

    private void startService(ServiceDescriptor serviceDescriptor) throws Exception {
        DomainState domainState = client.getDomainState(configuration.domain);
        if (domainState.startDate == null) {
            return;
        }
        if (domainState.stopDate != null) {
            return;
        }

        client.startService(configuration.domain, serviceDescriptor);
    }

    private void logOperationStarted() {
        console.printf(STRINGS[0], configuration.host, Integer.toString(configuration.port), configuration.domain);
    }

    private void logOperationCompleted() {
        console.printf(STRINGS[2], configuration.host, Integer.toString(configuration.port));
    }
}
