package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.filetransfer.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.TransportAddress;

@ComponentAnnotation
public class AddServiceAftpCommand extends AbstractCommand {
    private final AftpServiceConfig configuration;
    private final Console console;
    private static final String[] messages;

    static {
        // decodes the packed message table; each chunk is prefixed by its length
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '/';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (121 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Parameters[] parametersArray = ArgumentSource.getParameters();
        Console console = Console.systemConsole();
        try {
            run: {
                try {
                    if (AftpServiceConfig.isUsageRequested(args)) {
                        showUsage(console);
                        if (parametersArray != null) {
                            break run;
                        }
                    }
                } catch (InvalidArgumentsException invalidArgumentsException) {
                    throw passThrough(invalidArgumentsException);
                }
                AftpServiceConfig aftpServiceConfig = AftpServiceConfig.parse(console, args);
                String string = configurationFile(console);
                new AddServiceAftpCommand(string, aftpServiceConfig, console).execute();
            }
            System.exit(0);
        } catch (InvalidArgumentsException invalidArgumentsException) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable throwable) {
            showError(console, throwable);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(messages[2]);
    }

    private static void showError(Console console, Throwable throwable) {
        console.print(throwable);
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    public AddServiceAftpCommand(String string, AftpServiceConfig aftpServiceConfig, Console console) {
        super(string);
        Parameters.assertNotNull(aftpServiceConfig);
        this.configuration = aftpServiceConfig;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        this.logOperationStarted();
        ServiceDescriptor serviceDescriptor = this.createDescriptor();
        this.client.addService(this.configuration.domain, serviceDescriptor);
        this.startService(serviceDescriptor);
        this.logOperationCompleted();
    }

    private ServiceDescriptor createDescriptor() {
        return new AftpServiceDescriptor(new TransportAddress(this.configuration.host, this.configuration.port), this.configuration.username, this.configuration.password);
    }

    private void startService(ServiceDescriptor serviceDescriptor) throws Exception {
        DomainStatistics domainStatistics = this.client.getDomainStatistics(this.configuration.domain);
        // only start the service when the domain is currently running
        if (domainStatistics.startDate == null) return;
        if (domainStatistics.stopDate != null) return;
        this.client.startService(this.configuration.domain, serviceDescriptor);
    }

    private void logOperationStarted() {
        this.console.printf(messages[0], new Object[]{this.configuration.host, Integer.toString(this.configuration.port), this.configuration.domain});
    }

    private void logOperationCompleted() {
        this.console.printf(messages[1], new Object[]{this.configuration.host, Integer.toString(this.configuration.port)});
    }
}
