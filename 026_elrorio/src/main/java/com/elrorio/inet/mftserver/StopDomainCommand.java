package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.mftserver.adapter.ConfigurationReader;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.nio.file.Paths;

@com.elrorio.util.ComponentAnnotation
public class StopDomainCommand extends AbstractCommand {

    private CommandLineConfiguration applicationConfiguration;
    private Console console;
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[7];
        int count = unpack("", '\u0016', 57, messages, 0);
        unpack("", '\u0019', 43, messages, count);
        MESSAGES = messages;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        
        Console console = Console.systemConsole();
        try {
            if (CommandLineConfiguration.isHelpRequested(args)) {
                showUsage(console);
                System.exit(0);
            }
            CommandLineConfiguration settings = CommandLineConfiguration.parse(console, args);
            String configurationFile = configurationFile(console);
            new StopDomainCommand(configurationFile, settings, console).execute();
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
    
    public StopDomainCommand(String configurationFile, CommandLineConfiguration applicationConfiguration, Console console) {
        super(configurationFile);
        Parameters.assertNotNull(applicationConfiguration);
        this.applicationConfiguration = applicationConfiguration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    public void execute() throws Exception {
        configuration = ConfigurationReader.create(Paths.get(configurationFile), MESSAGES[2]).read();
        if (applicationConfiguration.waitTime != null) {
            logWaiting();
            applicationConfiguration.waitTime.sleepSafe();
        }
        try (ManagementClient managementClient = clientFor(configuration)) {
            client = managementClient;
            client.connect();
            if (!configuration.getUsername().isEmpty()) {
                client.login(configuration.getUsername(), configuration.getPassword());
            } else {
                client.loginWithToken(configuration.getAuthenticationToken());
            }
            process();
        }
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        client.stopDomain(applicationConfiguration.target);
        logOperationCompleted();
    }
    
    private void logWaiting() {
        console.printf(MESSAGES[5], applicationConfiguration.waitTime.toSeconds());
    }
    
    private void logOperationStarted() {
        if(applicationConfiguration.target != null) {
            console.printf(MESSAGES[4], applicationConfiguration.target);
        } else {
            console.printf(MESSAGES[3]);
        }
    }
        
    private void logOperationCompleted() {
        if(applicationConfiguration.target != null) {
            console.printf(MESSAGES[0], applicationConfiguration.target);
        } else {
            console.printf(MESSAGES[6]);
        }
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
                    salt = 87;
                    break;
                case 2:
                    salt = 11;
                    break;
                case 3:
                    salt = 53;
                    break;
                case 4:
                    salt = 79;
                    break;
                case 5:
                    salt = 106;
                    break;
                default:
                    salt = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }

}
