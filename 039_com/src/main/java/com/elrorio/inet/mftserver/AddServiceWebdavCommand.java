package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@SourceMarker
public class AddServiceWebdavCommand extends AbstractCommand {

    private final ServiceConfiguration configuration;
    private final Console console;
    private static final String[] MESSAGES;

    // Decodes the message table
    static {
        String[] messages = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ')';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 1;
                        break;
                    case 4:
                        key = 101;
                        break;
                    case 5:
                        key = 51;
                        break;
                    default:
                        key = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (41 ^ key));
                index++;
            } while (index < chars.length);
            messages[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        MESSAGES = messages;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        boolean serviceConfigured = ServerComponents.isUninitialized();

        Console console = Console.systemConsole();
        try {
            if (ServiceConfiguration.isHelpRequested(args)) {
                showUsage(console);
                if (serviceConfigured) {
                    System.exit(0);
                }
            }
            ServiceConfiguration configuration = ServiceConfiguration.parse(console, args);
            String configurationFile = configurationFile(console);
            new AddServiceWebdavCommand(configurationFile, configuration, console).execute();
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
        console.printf(MESSAGES[1]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }


    public AddServiceWebdavCommand(String configurationFilePath, ServiceConfiguration configuration, Console console) {
        super(configurationFilePath);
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
        return new WebDavServiceDescriptor(configuration.serviceName, configuration.rootPath);
    }

    private void startService(ServiceDescriptor serviceDescriptor) throws Exception {
        DomainStatistics stats = client.getDomainStatistics(configuration.domain);
        if (stats.startDate != null && stats.stopDate == null) {
            client.startService(configuration.domain, serviceDescriptor);
        }
    }

    private void logOperationStarted() {
        console.printf(MESSAGES[0], configuration.domain);
    }

    private void logOperationCompleted() {
        console.printf(MESSAGES[2]);
    }

}
