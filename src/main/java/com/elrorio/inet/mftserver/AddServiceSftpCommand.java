package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class AddServiceSftpCommand extends AbstractCommand {

    // fields -----------------------------------------------------------------

    private final SftpConfiguration configuration;
    private final Console           console;

    private static final String[] messages;

    // decodes the message table: each chunk is XOR-ed with a rotating key
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001d';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (27 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        messages = decoded;
    }


    // command line -----------------------------------------------------------

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        try {
            if (SftpConfiguration.isUsageRequested(args)) {
                showUsage(console);
                System.exit(0);
                return;
            }
            SftpConfiguration configuration = SftpConfiguration.parse(console, args);
            String file = configurationFile(console);
            new AddServiceSftpCommand(file, configuration, console).execute();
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
        console.printf(messages[2]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }


    // constructors -----------------------------------------------------------

    public AddServiceSftpCommand(String file, SftpConfiguration configuration, Console console) {
        super(file);

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(console);
        this.console = console;
    }


    // AbstractCommand ----------------------------------------------------------

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        ServiceDescriptor serviceDescriptor = createDescriptor();
        client.addService(configuration.domain, serviceDescriptor);
        startService(serviceDescriptor);
        logOperationCompleted();
    }


    // actions ----------------------------------------------------------------

    private ServiceDescriptor createDescriptor() {
        return new SftpServiceDescriptor(configuration.address, configuration.port, configuration.serviceSetting, configuration.extendedSetting);
    }

    private void startService(ServiceDescriptor serviceDescriptor) throws Exception {
        DomainStatistics statistics = client.getDomainStatistics(configuration.domain);
        if (statistics.startDate == null) {
            return;
        }
        if (statistics.stopDate != null) {
            return;
        }
        client.startService(configuration.domain, serviceDescriptor);
    }


    // logging ----------------------------------------------------------------

    private void logOperationStarted() {
        console.printf(messages[1], configuration.address, Integer.toString(configuration.port), configuration.domain);
    }

    private void logOperationCompleted() {
        console.printf(messages[0], configuration.address, Integer.toString(configuration.port));
    }
}
