package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class EnableHttpsCommand extends AbstractCommand {

    private final EnableHttpsArguments configuration;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        final Console console = Console.systemConsole();
        try {
            if (EnableHttpsArguments.isUsageRequested(args)) {
                showUsage(console);
            } else {
                EnableHttpsArguments externalConfiguration = EnableHttpsArguments.parse(console, args);

                String applicationConfiguration =
                        configurationFile(console);

                new EnableHttpsCommand(applicationConfiguration, externalConfiguration, console).execute();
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
        console.printf(messages[1]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    private static final String[] messages;

    static {
        // Messages are stored as length-prefixed chunks, each xored with a rotating key.
        final int[] mask = {68, 10, 64, 35, 1, 25, 54};
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '#';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (44 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        messages = decoded;
    }

    public EnableHttpsCommand(String configurationFile,
                              EnableHttpsArguments configuration,
                              Console console) {
        super(configurationFile);
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();

        WebConfiguration webConfiguration = client.getWebConfiguration();
        webConfiguration.setHttpsAddress(configuration.address);
        webConfiguration.setHttpsPort(configuration.port);
        webConfiguration.setHttpsEnabled(true);
        webConfiguration.setKeyAlias(keyFor(configuration.keyAlias));

        client.setWebConfiguration(webConfiguration);

        logOperationCompleted();
    }

    private void logOperationStarted() {
        console.printf(
                messages[0],
                configuration.address,
                Integer.toString(configuration.port));
    }

    private void logOperationCompleted() {
        console.printf(
                messages[2],
                configuration.address,
                Integer.toString(configuration.port));
    }
}
