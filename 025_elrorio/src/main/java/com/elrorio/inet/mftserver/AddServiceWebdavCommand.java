package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class AddServiceWebdavCommand extends AbstractCommand {

    private final WebdavOptions configuration;
    private final Console console;

    public static void main(String[] args) throws Exception {
		LogTools.suppressLogging();
        String s = AdminSession.getControlValue();
        Console console = Console.systemConsole();
        try {
            if (WebdavOptions.isHelp(args)) {
                showUsage(console);
                if (s == null) {
                    System.exit(0);
                    return;
                }
            }
            WebdavOptions options = WebdavOptions.parse(console, args);
            String configurationFile = configurationFile(console);
            AbstractCommand command = new AddServiceWebdavCommand(configurationFile, options, console);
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

    //CHECKSTYLE:OFF
    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    //CHECKSTYLE:ON

    public AddServiceWebdavCommand(String configurationFile, WebdavOptions configuration, Console console) {
        super(configurationFile);
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        ServiceDescriptor srvDesc = createDescriptor();
        client.addService(configuration.serviceName, srvDesc);
        startService(srvDesc);
        logOperationCompleted();
    }

    private ServiceDescriptor createDescriptor() {
        return new WebDavServiceDescriptor(configuration.host, configuration.port);
    }

    private void startService(ServiceDescriptor descriptor) throws Exception {
        DomainStatistics stats = client.getDomainStatistics(configuration.serviceName);

        // never started
        if (stats.startDate == null)
            return;
        // already stopped
        if (stats.stopDate != null)
            return;

        client.startService(configuration.serviceName, descriptor);
    }

    private void logOperationStarted() {
        console.printf(messages[2], configuration.serviceName);
    }

    private void logOperationCompleted() {
        console.printf(messages[1]);
    }
    private static final String[] messages;

    // decodes the packed message table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u00bd';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            boolean first = chars.length <= 1;
            while (first || index < chars.length) {
                first = false;
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (101 ^ mask));
                index++;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
