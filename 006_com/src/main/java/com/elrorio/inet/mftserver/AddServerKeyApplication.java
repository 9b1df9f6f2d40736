package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleMessages;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ActionAnnotation
public class AddServerKeyApplication {

    private final ServerOptions configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(messages[6], messages[2], messages[0], messages[5]);
        try {
            if (ServerOptions.isHelpRequested(args)) {
                ConsoleMessages.printMessage(console, messages[4]);
                return;
            }
            ServerOptions configuration = ServerOptions.parse(args);

            AddServerKeyApplication application = new AddServerKeyApplication(configuration, ApplicationFactory.create(), console);
            application.run();
        } catch (InvalidArgumentsException e) {
            ConsoleMessages.printError(console, e);
            ConsoleMessages.printMessage(console, messages[1]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleMessages.printError(console, e);
            System.exit(1);
        } catch (Throwable t) {
            ConsoleMessages.printError(console, t);
            System.exit(1);
        }
    }

    public AddServerKeyApplication(ServerOptions configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(messages[3], configuration.name);

        try (AdminSession session = applicationFactory.openSession()) {

        	session.executor().execute(

        			applicationFactory.operationFactory().createOperation(

        					new ServerKeyGenerationData(configuration.name, configuration.path,

        							configuration.bufferSize, configuration.secret,

        										Defaults.KEY_GENERATION_DEFAULT, null), null

        			)

        	);

        }
        console.println(messages[7]);
    }

    private static final String[] messages;

    // Packed strings hold length-prefixed segments; each char is XORed with the key and a position mask
    private static int decodeMessages(String packed, int length, int key, int offset) {
        int index = offset;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            messages[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 100;
            case 1:
                return 119;
            case 2:
                return 92;
            case 3:
                return 117;
            case 4:
                return 24;
            case 5:
                return 105;
            default:
                return 71;
        }
    }

    static {
        messages = new String[8];
        int count = decodeMessages("", '\f', 32, 0);
        decodeMessages("", '+', 12, count);
    }
}
