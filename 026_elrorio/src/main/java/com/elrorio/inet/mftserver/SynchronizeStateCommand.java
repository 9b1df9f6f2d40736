package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@com.elrorio.util.ComponentAnnotation
public class SynchronizeStateCommand extends AbstractCommand {

    private static final Time DEFAULT_TIMEOUT = Time.minutes(1);
    private static final Time STATE_REQUEST_PERIOD = Time.seconds(3);

    private final SyncStateConfiguration configuration;
    private final Console console;
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[3];
        unpack("", '\u0164', 42, messages, 0);
        MESSAGES = messages;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        try {
            if (SyncStateConfiguration.isHelpRequested(args)) {
                showUsage(console);
                System.exit(0);
            }
            SyncStateConfiguration configuration = SyncStateConfiguration.parse(console, args);
            String configurationFile = configurationFile(console);
            new SynchronizeStateCommand(configurationFile, configuration, console).execute();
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
        console.printf(MESSAGES[0]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    public SynchronizeStateCommand(String configurationFile, SyncStateConfiguration configuration, Console console) {
        super(configurationFile);
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        FailoverServiceConfiguration failoverServiceConfiguration = new FailoverServiceConfiguration(
                new ManagerConfiguration(
                        configuration.host,
                        configuration.port,
                        DEFAULT_TIMEOUT.toMillis(),
                        configuration.username,
                        configuration.password),
                configuration.failoverHost,
                true,
                false);
        client.synchronizeState(failoverServiceConfiguration);
        waitUntilSyncCompleted();
        logOperationCompleted();
    }

    private void waitUntilSyncCompleted() throws Exception {
        do {
            STATE_REQUEST_PERIOD.sleep();
        } while (!client.isSynchronized());
    }

    private void logOperationStarted() {
        console.printf(MESSAGES[1], configuration.host, configuration.port);
    }

    private void logOperationCompleted() {
        console.printf(MESSAGES[2]);
    }

    // Splits a packed string into length-prefixed segments and deciphers each of them into target
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = packed.length();
        int segmentLength = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decipher(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
    }

    private static String decipher(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 46;
                    break;
                case 1:
                    salt = 6;
                    break;
                case 2:
                    salt = 87;
                    break;
                case 3:
                    salt = 95;
                    break;
                case 4:
                    salt = 49;
                    break;
                case 5:
                    salt = 119;
                    break;
                default:
                    salt = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }

}
