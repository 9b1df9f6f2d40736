package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.filetransfer.DomainState;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.TransportAddress;

@ApplicationMarker
public class AddServiceAftpCommand extends AbstractCommand {
    private static final String[] STRINGS;
    private final AddServiceAftpConfiguration configuration;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Parameters[] p = ServerComponents.getParameters();
        Console console = Console.systemConsole();
        try {
            if (AddServiceAftpConfiguration.isHelpRequested(args)) {
                showUsage(console);
                if (p == null) {
                    System.exit(0);
                }
            }
            AddServiceAftpConfiguration configuration = AddServiceAftpConfiguration.parse(console, args);
            String file = configurationFile(console);
            new AddServiceAftpCommand(file, configuration, console).execute();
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
        console.printf(STRINGS[1]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    public AddServiceAftpCommand(String file, AddServiceAftpConfiguration configuration, Console console) {
        super(file);
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        ServiceDescriptor service = createDescriptor();
        client.addService(configuration.domainName, service);
        startService(service);
        logOperationCompleted();
    }

    private ServiceDescriptor createDescriptor() {
        return new AftpServiceDescriptor(
                new TransportAddress(configuration.host, configuration.port),
                configuration.rootDirectory,
                configuration.timeout
        );
    }

    private void startService(ServiceDescriptor service) throws Exception {
        DomainState state = client.getDomainState(configuration.domainName);
        if (state.startDate == null) {
            return;
        }
        if (state.stopDate != null) {
            return;
        }
        client.startService(configuration.domainName, service);
    }

    private void logOperationStarted() {
        console.printf(STRINGS[0], configuration.host, Integer.toString(configuration.port), configuration.domainName);
    }

    private void logOperationCompleted() {
        console.printf(STRINGS[2], configuration.host, Integer.toString(configuration.port));
    }

    // Decodes the class's string table.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '/';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (61 ^ mask));
            }
            strings[count++] = new String(chars).intern();

            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }
}
