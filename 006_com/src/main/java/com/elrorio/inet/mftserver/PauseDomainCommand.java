package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ClassMarker
public class PauseDomainCommand extends AbstractCommand {

    private static final String[] messages;
    // Decodes the message table from its encoded chunks.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0095';
        int position = -1;
        int key = 76;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0015';
            position = -1;
            key = 87;
            lastBlock = true;
        }
        messages = decoded;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        ApplicationFactory.parameters();
        Console console = Console.systemConsole();
        try {
            if (PauseDomainConfiguration.isUsageRequested(args)) {
                showUsage(console);
            } else {
                PauseDomainConfiguration config = PauseDomainConfiguration.parse(console, args);
                String configFile = configurationFile(console);

                new PauseDomainCommand(configFile, config, console).execute();
            }
            System.exit(0);
        } catch (InvalidArgumentsException InvalidArgumentsException) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable t) {
            showError(console, t);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(messages[0]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }

    public PauseDomainCommand(String configFile, PauseDomainConfiguration configuration, Console console) {
        super(configFile);

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        client.pauseDomain(configuration.domain);
        logOperationCompleted();
    }

    private void logOperationStarted() {
        ApplicationFactory.parameters();
        if(configuration.domain != null){
            console.printf(messages[4], configuration.domain);
            return;
        }
        console.printf(messages[2]);
    }

    private void logOperationCompleted() {
        ApplicationFactory.parameters();
        if(configuration.domain != null){
            console.printf(messages[3], configuration.domain);
            return;
        }
        console.printf(messages[1]);
    }

    private final PauseDomainConfiguration configuration;
    private final Console console;
}
