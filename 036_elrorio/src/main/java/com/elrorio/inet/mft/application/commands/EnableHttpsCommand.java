package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;

public class EnableHttpsCommand extends AbstractCommand {

    private final ServerLoginParams options;
    private final Console console;

    // Messages are stored XOR-encoded and decoded on class load.
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void main(String args[]) {
        Console console = Console.systemConsole();
        try {
            if (hasFlag(args)) {
                showUsage(console);
            } else {
                ServerLoginParams options = ServerLoginParams.parseFromArgs(console, args);
                String configFile = configurationFile(console);
                new EnableHttpsCommand(configFile, options, console).execute();
            }
            System.exit(0);
        } catch (InvalidArgumentsException exception) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable throwable) {
            showError(console, throwable);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(strings[2]);
    }

    private static void showError(Console console, Throwable throwable) {
        console.print(throwable);
    }

    public EnableHttpsCommand(String configFile, ServerLoginParams options, Console console) throws Exception {
        super(configFile);
        Preconditions.checkNotNull(options);
        this.options = options;
        Preconditions.checkNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        WebServiceDescriptor wsd = manager.getWebServiceConfiguration();
        WebConfiguration config = wsd.getConfiguration();
        config.setHttpsAddress(options.host);
        config.setHttpsPort(options.port);
        config.setHttpsEnabled(true);
        config.setKeyAlias(getKey(options.user));
        manager.setWebServiceConfiguration(wsd);
        logOperationCompleted();
    }

    private void logOperationStarted() {
        console.printf(strings[1], options.host, Integer.toString(options.port));
    }

    private void logOperationCompleted() {
        console.printf(strings[0], options.host, Integer.toString(options.port));
    }

}
