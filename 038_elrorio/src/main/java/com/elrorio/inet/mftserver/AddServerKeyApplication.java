package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ApiMarker
public class AddServerKeyApplication {
    public static void main(String[] args) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(messages[7], new Object[]{messages[0], messages[2], messages[3]});

        try {
            if (AddServerKeyConfiguration.isHelpRequested(args)) {
                ConsoleOutput.printMessage(console, messages[4]);
            } else {
                AddServerKeyConfiguration configuration = AddServerKeyConfiguration.parse(args);
                ApplicationFactory applicationFactory = ApplicationFactory.create();
                AddServerKeyApplication application = new AddServerKeyApplication(configuration, applicationFactory, console);
                application.run();
            }
        } catch (InvalidArgumentsException e) {
            ConsoleOutput.printError(console, e);
            ConsoleOutput.printMessage(console, messages[5]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleOutput.printError(console, e);
            System.exit(1);
        }

    }

    private final AddServerKeyConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public AddServerKeyApplication(AddServerKeyConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        this.console.printf(messages[6], new Object[]{this.configuration.serverName});
        ServerSession session = this.applicationFactory.openSession();
        Throwable primaryException = null;

        try {
            session.getOperationExecutor().execute(this.applicationFactory.getOperationFactory().create(new ServerKeyGenerationData(this.configuration.serverName, this.configuration.mode, this.configuration.bufferSize, this.configuration.keyPath, CipherKeys.DEFAULT_KEY_TYPE, null), null));
        } catch (Throwable e) {
            primaryException = e;
            throw e;
        } finally {
            if (session != null) {
                if (primaryException != null) {
                    try {
                        session.close();
                    } catch (Throwable closeException) {
                        primaryException.addSuppressed(closeException);
                    }
                } else {
                    session.close();
                }
            }

        }

        this.console.println(messages[1]);
    }

    // Unpacks length-prefixed, XOR-scrambled strings into target, starting at index count.
    private static int decodeStrings(String packed, int firstLength, int key, String[] target, int count) {
        int[] mask = {52, 49, 85, 119, 88, 99, 110};
        int offset = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[8];
        int count = decodeStrings("", 10, 114, decoded, 0);
        decodeStrings("", 29, 124, decoded, count);
        messages = decoded;
    }
}
