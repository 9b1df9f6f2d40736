package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.filetransfer.DomainState;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class AddServiceWebdavCommand extends AbstractCommand {

    private final ServerStartupConfig configuration;
    private final Console console;
    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = ')';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (97 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Parameters[] parameters = ServerComponents.getParameters();
        Console console = Console.systemConsole();

        try {
            if (ServerStartupConfig.isOptionPresent(args)) {
                showUsage(console);
                if (parameters == null) {
                    System.exit(0);
                    return;
                }
            }

            ServerStartupConfig configuration = ServerStartupConfig.parseArguments(console, args);
            new AddServiceWebdavCommand(configurationFile(console), configuration, console).execute();
            System.exit(0);

        } catch (InvalidArgumentsException e) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable t) {
            showError(console, t);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(messages[1]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }

    public AddServiceWebdavCommand(String configurationFile, ServerStartupConfig configuration, Console console) {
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
        this.client.addService(this.configuration.domain, descriptor);
        startService(descriptor);

        logOperationCompleted();
    }

    private ServiceDescriptor createDescriptor() {
        return new WebDavServiceDescriptor(configuration.port, configuration.rootPath);
    }

    private void startService(ServiceDescriptor serviceDescriptor) throws Exception {
        DomainState domainState = this.client.getDomainState(configuration.domain);

        // Only start the service when the domain is currently running.
        if ((domainState.startDate == null) || (domainState.stopDate != null)) {
            return;
        }

        this.client.startService(this.configuration.domain, serviceDescriptor);
    }

    private void logOperationStarted() {
        console.printf(messages[0], configuration.domain);
    }

    private void logOperationCompleted() {
        console.printf(messages[2]);
    }

}
